/*
 * Queries MediaStore once for every image's path and bucket id, newest first, and groups or
 * filters that list in memory. Album order and cover pictures therefore follow the newest-first
 * order. PhotoEntry compares by path alone, so entries sent through intents still match entries
 * freshly read here.
 */
package com.garvebex.huishopping.ui.picker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garvebex.huishopping.ui.browser.BucketEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore and groups them into albums.
 */
public class AlbumUtil {

    /** One picture on the device: its file path and the album it is in. */
    public static class PhotoEntry implements Serializable {
        public String path;
        public int bucketId;

        public PhotoEntry(String path, int bucketId) {
            this.path = path;
            this.bucketId = bucketId;
        }

        /**
         * Only the path counts, so a deserialized entry equals the one read from MediaStore,
         * whatever its bucketId.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof PhotoEntry && ((PhotoEntry) o).path.equals(path);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }
    }

    /** Every picture, newest first. */
    public static ArrayList<PhotoEntry> getPhotos(Context context) {
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                // Column indexes follow the projection: 0 is DATA and 1 is BUCKET_ID.
                photos.add(new PhotoEntry(c.getString(0), c.getInt(1)));
            }
            c.close();
        }
        return photos;
    }

    /** The albums of these pictures, named after their folders, each with its picture count. */
    public static List<BucketEntry> getBuckets(List<PhotoEntry> photos) {
        // A LinkedHashMap keeps first-seen order, so with newest-first input the album holding the
        // newest picture comes first, and each album's cover is its newest picture.
        LinkedHashMap<Integer, BucketEntry> buckets = new LinkedHashMap<>();
        for (PhotoEntry p : photos) {
            BucketEntry b = buckets.get(p.bucketId);
            if (b == null) {
                // For "/sdcard/DCIM/Camera/a.jpg" the folder is "/sdcard/DCIM/Camera" and the name
                // "Camera"; a path without any slash gives an empty name.
                String dir = p.path.substring(0, Math.max(p.path.lastIndexOf('/'), 0));
                b = new BucketEntry(p.bucketId, dir.substring(dir.lastIndexOf('/') + 1), p.path);
                buckets.put(p.bucketId, b);
            }
            b.setSize(b.getSize() + 1);
        }
        return new ArrayList<>(buckets.values());
    }

    /** The pictures of one album. */
    public static ArrayList<PhotoEntry> inBucket(List<PhotoEntry> photos, BucketEntry bucket) {
        ArrayList<PhotoEntry> list = new ArrayList<>();
        for (PhotoEntry p : photos) {
            // A match is whatever BucketEntry.equals decides; the throwaway entry carries only
            // this picture's bucket id and path.
            if (bucket.equals(new BucketEntry(p.bucketId, null, p.path))) {
                list.add(p);
            }
        }
        return list;
    }
}
