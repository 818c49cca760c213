/*
 * Shared helpers for the contribute tests, built on AppTestCase. They start screens from intents,
 * read the next started intent and text views, reach the stub server's contribute seed, fake the
 * device's picture library, add comments to the store, and find rows of the comment list.
 * devicePictures registers the media provider and grants the permission, so it must run before a
 * screen queries images. row waits through find until the list has loaded, and only then scrolls
 * to the row and reads it.
 */
package com.garvebex.huishopping.contribute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.msg.MyCommentBean;
import com.garvebex.huishopping.ui.adapter.MyCommentAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the contribute tests: screens, the device's pictures, the server's comment store. */
abstract class ContributeCase extends AppTestCase {

    /**
     * setup runs the activity through create, start and resume, so the returned screen is already
     * showing.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields the
     * next launch and gives null once none remain.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The contribute seed object of the stub store; addComment changes it in place, and tests read
     * the server's results from it.
     */
    static JSONObject data() {
        return server().store.seed("contribute");
    }

    /**
     * Takes the newest entry, since the store appends; an empty array has no last item and the
     * lookup fails.
     */
    static JSONObject last(JSONArray items) {
        return items.getJSONObject(items.size() - 1);
    }

    /** n picture files in two folders (even ones in Camera), listed by the device's MediaStore. */
    static List<File> devicePictures(int n) throws Exception {
        // Each call uses a fresh temporary folder, so files from earlier calls never show up in
        // the list.
        File root = Files.createTempDirectory("pics").toFile();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Even indexes go to Camera and odd ones to Download, so for n of 4 the files are p0
            // and p2 in Camera and p1 and p3 in Download.
            File f = new File(root, (i % 2 == 0 ? "Camera/p" : "Download/p") + i + ".png");
            f.getParentFile().mkdirs();
            StringBuilder bytes = new StringBuilder();
            // Each file is padded past 6000 characters with its own index, so every file's bytes
            // differ and uploads can be matched to their source by content.
            while (bytes.length() < 6000) {
                bytes.append("picture ").append(i).append(' ');
            }
            Files.write(f.toPath(), bytes.toString().getBytes(StandardCharsets.UTF_8));
            files.add(f);
        }
        // Registers under the media authority, so the app's image queries reach this provider and
        // not the platform.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            // Selection and sort order are ignored, and every file is returned in list order. Each
            // row holds the path and then 1 for Camera files or 2 for Download files, so the
            // projection must name exactly two columns, or MatrixCursor rejects the row.
            public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
                MatrixCursor c = new MatrixCursor(projection);
                for (int i = 0; i < files.size(); i++) {
                    c.addRow(new Object[]{files.get(i).getPath(), i % 2 + 1});
                }
                return c;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues v) {
                return null;
            }

            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        // Granting the image permission lets the app's permission check pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        return files;
    }

    /** Adds a comment to the server's store and returns it. */
    static JSONObject addComment(String userid, String name, String item, int type, String referid,
                                 String touserid, String content, int isread, String... pics) {
        JSONArray comments = data().getJSONArray("comments");
        JSONObject c = new JSONObject();
        // The id is the list size plus one, which stays unique only while comments are only ever
        // appended.
        c.put("id", comments.size() + 1);
        // The key is built from the user id, for example 1001 gives u1001key.
        c.put("userkey", "u" + userid + "key");
        c.put("userid", userid);
        c.put("username", name);
        c.put("itemid", item);
        c.put("type", type);
        c.put("referid", referid);
        c.put("touserid", touserid);
        c.put("content", content);
        // The varargs array becomes a JSON array, which is empty when no pictures are passed.
        c.put("pics", JSON.toJSON(pics));
        c.put("time", "2026-12-12 12:00");
        c.put("isread", isread);
        comments.add(c);
        return c;
    }

    /** The row of the comment list showing this comment, once loaded. */
    static View row(Activity a, String comment) {
        // Waits first because the list loads asynchronously; find returns -1 until the adapter
        // exists and holds the comment.
        waitFor("row " + comment, () -> find(a, comment) >= 0);
        RecyclerView rv = a.findViewById(R.id.common_recyclerview);
        int pos = find(a, comment);
        // The holder exists only after scrolling to the row and letting the main looper run,
        // otherwise findViewHolderForAdapterPosition would give null.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Where the comment list shows this comment, or -1. */
    static int find(Activity a, String comment) {
        RecyclerView rv = a.findViewById(R.id.common_recyclerview);
        if (rv.getAdapter() == null) {
            return -1;
        }
        // Matches the comment text exactly and returns the first matching position in adapter
        // order.
        List<MyCommentBean> list = ((MyCommentAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < list.size(); i++) {
            if (comment.equals(list.get(i).getComment())) {
                return i;
            }
        }
        return -1;
    }

    /** In the category dialog: taps row group, then row leaf; returns the dialog. */
    static Dialog pickCategory(Activity a, int group, int leaf) {
        // Tapping the category area opens the dialog, taken here as the latest dialog shown.
        a.findViewById(R.id.type_area).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.type_list);
        // The same ListView is clicked twice, first at the group and then at the leaf, so its rows
        // must change to the group's leaves in between; position and id are passed as the same
        // number.
        list.performItemClick(null, group, group);
        list.performItemClick(null, leaf, leaf);
        return dialog;
    }
}
