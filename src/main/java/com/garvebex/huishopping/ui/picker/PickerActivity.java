/*
 * Shows the device's pictures in a grid, filtered by album through a spinner; tapping a picture
 * toggles its selection up to limit. The selection is a list obtained from XApplication, cleared
 * and seeded from "albumKey" on every start. The grid's check marks and the done button's count
 * both read that list. Pictures load only once the image-read permission is held, either at once
 * or in the permission callback, and done returns a copy of the selection.
 */
package com.garvebex.huishopping.ui.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.browser.BucketEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "limitKey" of the device's pictures, album by album. The pictures already chosen
 * come in as "albumKey" and the choice goes back under the same key.
 */
public class PickerActivity extends BasePullToRefreshActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private int limit;
    private ArrayList<AlbumUtil.PhotoEntry> all = new ArrayList<>();
    /**
     * Either the same list as all, for position 0, or a filtered copy for one album.
     */
    private ArrayList<AlbumUtil.PhotoEntry> shown = new ArrayList<>();
    private List<BucketEntry> buckets = new ArrayList<>();
    /**
     * Obtained from XApplication and cleared in onCreate, so a previous picker's choice does not
     * carry over.
     */
    private ArrayList<AlbumUtil.PhotoEntry> selected;
    private GridView grid;
    private Spinner albums;
    private Button done;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.picker_item, parent, false);
            }
            AlbumUtil.PhotoEntry p = shown.get(position);
            imageLoader.displayImage("file://" + p.path, (ImageView) view.findViewById(R.id.image));
            // contains() uses PhotoEntry's path equality, so pictures passed in by the caller show
            // as checked.
            view.findViewById(R.id.check).setVisibility(selected.contains(p) ? View.VISIBLE : View.GONE);
            return view;
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.picker_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("选择图片");
        // Defaults to 3 when the caller gives no limit.
        limit = getIntent().getIntExtra("limitKey", 3);
        selected = XApplication.getInstance().getSeletedPhoto();
        selected.clear();
        ArrayList<AlbumUtil.PhotoEntry> chosen =
                (ArrayList<AlbumUtil.PhotoEntry>) getIntent().getSerializableExtra("albumKey");
        if (chosen != null) {
            selected.addAll(chosen);
        }
        grid = (GridView) findViewById(R.id.photo_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        albums = (Spinner) findViewById(R.id.album_spinner);
        albums.setOnItemSelectedListener(this);
        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is returned, so later changes to the shared list cannot alter the
                // caller's result.
                setResult(RESULT_OK, new Intent().putExtra("albumKey", new ArrayList<>(selected)));
                finish();
            }
        });
        // Shows, e.g., 完成(1/3) for one incoming picture before any grid content loads.
        refreshDone();
        // API 33 and above read images with READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // A denial, or an empty result from a cancelled request, leaves the grid empty and shows
        // an error.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            showErr("没有读取图片的权限");
        }
    }

    /** Reads the pictures; the first entry of the album list stands for all of them. */
    private void load() {
        all = AlbumUtil.getPhotos(this);
        buckets = AlbumUtil.getBuckets(all);
        List<String> names = new ArrayList<>();
        names.add("全部图片 (" + all.size() + ")");
        for (BucketEntry b : buckets) {
            names.add(b.bucketName + " (" + b.getSize() + ")");
        }
        albums.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // Shows every picture right away instead of waiting for the spinner's selection callback.
        showAlbum(0);
    }

    private void showAlbum(int position) {
        // Spinner positions run one ahead of bucket indexes because entry 0 stands for all
        // pictures: position 2 shows buckets.get(1).
        shown = position == 0 ? all : AlbumUtil.inBucket(all, buckets.get(position - 1));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showAlbum(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumUtil.PhotoEntry p = shown.get(position);
        // Deselecting is always allowed; with limit 3 and three chosen, tapping a new picture only
        // shows the toast.
        if (selected.contains(p)) {
            selected.remove(p);
        } else if (selected.size() >= limit) {
            Toast.makeText(this, "最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(p);
        }
        adapter.notifyDataSetChanged();
        refreshDone();
    }

    private void refreshDone() {
        // Two chosen with limit 3 reads 完成(2/3).
        done.setText("完成(" + selected.size() + "/" + limit + ")");
    }
}
