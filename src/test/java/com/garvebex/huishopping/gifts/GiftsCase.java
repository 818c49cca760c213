/*
 * Shared steps for the gift tests: they read and change the stub server's gifts seed and the seed
 * user record under KEY, and drive the gift screens. Seeding helpers write straight into the
 * store, so they must run before the screen that loads the data is opened. Screen helpers follow
 * one pattern: tap a view, idle() to run the main looper, then read the latest dialog or popup.
 * waitGrid waits for a page to load before cells are read, and cell scrolls so its holder is
 * bound.
 */
package com.garvebex.huishopping.gifts;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.BaseArea;
import com.garvebex.huishopping.ui.adapter.PresentAdapter;
import com.garvebex.huishopping.ui.main.MainActivity;
import com.garvebex.huishopping.ui.widget.LoadStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

/** What the gift tests share: the store's gift data and the steps a user takes on the screens. */
abstract class GiftsCase extends AppTestCase {
    /**
     * The key under which streaks and addresses are stored and the user record is looked up.
     */
    static final String KEY = "u1001key";

    static JSONObject gifts() {
        return server().store.seed("gifts");
    }

    static JSONObject user() {
        return server().store.user(KEY);
    }

    /** Signs the seed user in with the given copper. */
    static void signInWith(int copper) {
        // signIn() comes first, then copper is set in the store, so the server reports the new
        // amount to the app.
        signIn();
        user().put("copper", copper);
    }

    /** The seed user's streak: days long, ending daysAgo days ago, not shared. */
    static void streak(int days, int daysAgo) {
        JSONObject s = new JSONObject();
        s.put("streak", days);
        // Stores the last sign date as an ISO date, today minus daysAgo. For example, streak(3, 1)
        // is a 3-day streak last signed yesterday, and streak(7, 0) was signed today.
        s.put("last", LocalDate.now().minusDays(daysAgo).toString());
        gifts().getJSONObject("signs").put(KEY, s);
    }

    static JSONObject address(String id, String name) {
        JSONObject a = new JSONObject();
        String[][] f = {{"address_id", id}, {"name", name}, {"phone", "13700001111"}, {"provinceid", "440000"},
                {"provincename", "广东省"}, {"cityid", "440300"}, {"cityname", "深圳市"}, {"districtid", "440305"},
                {"districtname", "南山区"}, {"address", "科技园1号"}, {"postcode", "518000"}};
        for (String[] kv : f) {
            a.put(kv[0], kv[1]);
        }
        // Replaces any stored address of the seed user.
        gifts().getJSONObject("addresses").put(KEY, a);
        return a;
    }

    static JSONObject lastRecord() {
        JSONArray r = gifts().getJSONArray("exchanges");
        // Throws if no exchange has been stored.
        return r.getJSONObject(r.size() - 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    static PresentAdapter grid(Activity a) {
        return (PresentAdapter) ((RecyclerView) a.findViewById(R.id.common_recyclerview)).getAdapter();
    }

    /** Waits for the grid's page whose first present has an id starting with idPrefix. */
    static void waitGrid(Activity a, String idPrefix) {
        // All three conditions are needed. The load must have finished, the page must not be
        // empty, and the first id must carry the prefix. The prefix tells the new filter's page
        // from the one still shown. idle() then lets the grid lay out its cells.
        waitFor("gift grid " + idPrefix, () -> grid(a).getmState() != LoadStatus.Loading
                && !grid(a).getData().isEmpty() && grid(a).getData().get(0).getId().startsWith(idPrefix));
        idle();
    }

    /** The launcher with the first page of virtual gifts shown. */
    static MainActivity openMain() {
        // setup() runs the activity through create, start, resume and visible before the first
        // page is awaited.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitGrid(a, "10");
        return a;
    }

    /** Picks row n of the filter popup: 0 virtual, 1 real gifts, 2 coupons. */
    static void filter(Activity a, int n, String idPrefix) {
        a.findViewById(R.id.spinner_area).performClick();
        // The filter list lives in a popup window, found through the application's latest popup
        // rather than the activity's views.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_pop);
        list.performItemClick(null, n, n);
        waitGrid(a, idPrefix);
    }

    /** The grid cell of the present with this id. */
    static View cell(Activity a, String id) {
        RecyclerView rv = a.findViewById(R.id.common_recyclerview);
        int pos = 0;
        // A linear scan that throws IndexOutOfBoundsException if no loaded present has the id.
        while (!grid(a).getData().get(pos).getId().equals(id)) {
            pos++;
        }
        // Scrolling and idling first ensure the position has a bound view holder; otherwise
        // findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps the exchange button of a present; returns the dialog then shown. */
    static Dialog exchange(Activity a, String id) {
        cell(a, id).findViewById(R.id.exchange_btn).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's confirm button and waits for the next dialog (the server's answer). */
    static Dialog confirm(Dialog d) {
        d.findViewById(R.id.sure_btn).performClick();
        // Polls until a different dialog is the latest one, which is the dialog built from the
        // server's answer.
        waitFor("result dialog", () -> ShadowDialog.getLatestDialog() != d);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the area picker of an address form and taps the given names level by level. */
    static Dialog pick(Activity a, String... names) {
        a.findViewById(R.id.area).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        for (String name : names) {
            tapArea(d, name);
        }
        return d;
    }

    static void tapArea(Dialog d, String name) {
        ListView list = d.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((BaseArea) adapter.getItem(i)).getName().equals(name)) {
                // Clicks the row view itself rather than the list item, so a click listener set on
                // the row is the one that runs. Each tap may replace the adapter's rows with the
                // next level, which is why tapArea re-reads the adapter on every call.
                adapter.getView(i, null, list).performClick();
                return;
            }
        }
        // Fails with the missing name rather than a null or index error.
        throw new AssertionError("no area " + name);
    }
}
