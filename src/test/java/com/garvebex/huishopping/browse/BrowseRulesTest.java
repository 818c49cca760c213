/*
 * Checks the rules under the browse flows by driving real activities under Robolectric against the
 * shared stub server store. It covers search history order and its cap, the hot-word fallback for
 * a blank search, the filter screen's choices, feed titles per feed type, hot and new ordering,
 * paging to the end, and the report error path. Screens are started, and the intents they launch
 * are read, through helpers imported from BrowseJobsTest. Server-side facts are confirmed by
 * looking each listed deal up in the store by its id. The test that writes a shared preference
 * removes it again in a finally block, so later tests see the default.
 */
package com.garvebex.huishopping.browse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.SearchHistory;
import com.garvebex.huishopping.service.bean.msg.MsgDetailBean;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.HaitaoOrBaicaiActivity;
import com.garvebex.huishopping.ui.main.MainVpFragment;
import com.garvebex.huishopping.ui.main.ReportActivity;
import com.garvebex.huishopping.ui.search.SearchResultActivity;
import com.garvebex.huishopping.ui.search.SelectTypeShopActivity;
import com.garvebex.huishopping.ui.search.ShopResultActivity;
import com.garvebex.huishopping.ui.search.XSearchActivity;
import com.garvebex.huishopping.ui.widget.LoadStatus;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.garvebex.huishopping.browse.BrowseJobsTest.deal;
import static com.garvebex.huishopping.browse.BrowseJobsTest.deals;
import static com.garvebex.huishopping.browse.BrowseJobsTest.history;
import static com.garvebex.huishopping.browse.BrowseJobsTest.next;
import static com.garvebex.huishopping.browse.BrowseJobsTest.searchBox;
import static com.garvebex.huishopping.browse.BrowseJobsTest.start;
import static com.garvebex.huishopping.browse.BrowseJobsTest.store;
import static com.garvebex.huishopping.browse.BrowseJobsTest.tapRow;
import static com.garvebex.huishopping.browse.BrowseJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browse jobs rest on: search history, filter choices, feed titles, order, paging, report. */
public class BrowseRulesTest extends AppTestCase {

    /**
     * Sets the text and then fires the keyboard's search action, the same editor-action path a
     * user's search key takes, so the activity runs its own search handling rather than a test
     * shortcut.
     */
    private static void search(XSearchActivity a, String text) {
        searchBox(a).setText(text);
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchHistoryNewestFirstRepeatToFrontAtMost11AndClear() {
        Context app = XApplication.getInstance();
        XApplication.clearPreferences(app, SearchHistory.class);
        XSearchActivity a = start(XSearchActivity.class);
        // Preferences were cleared just above, so an empty history must leave the whole history
        // area hidden.
        assertEquals(View.GONE, a.findViewById(R.id.his_area).getVisibility());
        // Searches k1 through k12 against a cap of 11 leave k12 first and k2 last, with k1 dropped
        // as the oldest.
        for (int i = 1; i <= 12; i++) {
            search(a, "k" + i);
        }
        List<String> h = history();
        assertEquals(11, h.size());
        assertEquals("k12", h.get(0));
        assertEquals("k2", h.get(10));
        // Searching k5 again must move it to the front instead of adding a duplicate entry.
        search(a, "k5");
        h = history();
        // a full list drops its oldest before the repeat moves to the front
        assertEquals(10, h.size());
        assertEquals("k5", h.get(0));
        assertEquals("k12", h.get(1));

        // A second, fresh activity reads the stored history, so the chip count proves what was
        // persisted and not only what one screen held in memory.
        XSearchActivity b = start(XSearchActivity.class);
        ViewGroup chips = (ViewGroup) b.findViewById(R.id.history_ly);
        assertEquals(10, chips.getChildCount());
        // Chip 1 is the second-newest entry, which is k12 now that k5 sits in front, so the
        // launched result screen must carry k12 as its keyword.
        chips.getChildAt(1).findViewById(R.id.his_tv).performClick();
        assertEquals("k12", next(b, SearchResultActivity.class).getStringExtra("keyword"));
        // Clearing must hide the area and also empty the stored list, checked through history().
        b.findViewById(R.id.clear_view).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.his_area).getVisibility());
        assertEquals(0, history().size());
    }

    @Test
    public void blankSearchUsesHotWordUnlessPlaceholder() {
        Context app = XApplication.getInstance();
        XSearchActivity a = start(XSearchActivity.class);
        // With no hot word stored, text that is only spaces starts no search at all.
        search(a, "  ");
        assertNull(shadowOf(a).getNextStartedActivity());
        // The write uses commit rather than apply, so the value is on disk before the next screen
        // reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("hotword", "蓝牙耳机").commit();
        try {
            // A screen started after the write is used, so the stored hot word is in place when
            // that screen reads it.
            XSearchActivity b = start(XSearchActivity.class);
            search(b, "");
            assertEquals("蓝牙耳机", next(b, SearchResultActivity.class).getStringExtra("keyword"));
        } finally {
            app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("hotword").commit();
        }
    }

    /**
     * Returns the filter screen only once both pickers have adapters, which is when their data has
     * loaded; tapping rows any earlier would hit empty lists.
     */
    private static SelectTypeShopActivity filterScreen() {
        SelectTypeShopActivity a = start(SelectTypeShopActivity.class);
        waitFor("pickers", () -> ((RecyclerView) a.findViewById(R.id.shop_list)).getAdapter() != null
                && ((RecyclerView) a.findViewById(R.id.second_type)).getAdapter() != null);
        return a;
    }

    @Test
    public void filterNothingChosenTypeOnlyAndShopWins() {
        // Inside the store's lock, confirm is pressed right after start, the case the assertion
        // message names: confirming before picker data is in must still give the prompt toast.
        synchronized (server().store) {
            SelectTypeShopActivity early = start(SelectTypeShopActivity.class);
            early.findViewById(R.id.sure).performClick();
            assertEquals("confirm before the pickers load", "请选择商品或商城分类", ShadowToast.getTextOfLatestToast());
        }
        SelectTypeShopActivity a = filterScreen();
        // With the pickers loaded but nothing chosen, the same prompt appears and no screen is
        // started.
        a.findViewById(R.id.sure).performClick();
        assertEquals("请选择商品或商城分类", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // First-type row 1 and then its second-type row 0 select type 201, which the screen passes
        // on as the list's param.
        tapRow(a, R.id.first_type, 1);
        tapRow(a, R.id.second_type, 0);
        a.findViewById(R.id.sure).performClick();
        Intent type = next(a, CommonFragmentActivity.class);
        assertEquals(MainVpFragment.class.getName(), type.getStringExtra("fragment"));
        assertEquals("201", type.getStringExtra("param"));
        assertEquals("筛选结果", type.getStringExtra("param2"));
        // Opening the result list and checking every deal's type in the store proves the type
        // choice reaches the server query.
        CommonFragmentActivity list = start(CommonFragmentActivity.class, type);
        for (MsgDetailBean d : deals(list)) {
            assertEquals("201", deal(d.getId()).getString("type"));
        }

        // Choosing a shop as well makes the shop result screen win over the type list, while the
        // chosen type still rides along as typeid.
        tapRow(a, R.id.shop_list, 0);
        a.findViewById(R.id.sure).performClick();
        Intent shop = next(a, ShopResultActivity.class);
        assertEquals("g1", shop.getStringExtra("param"));
        assertEquals("201", shop.getStringExtra("typeid"));
    }

    @Test
    public void feedTitlesAndLists() {
        // Titles are indexed by the ishaitao extra: 0 and 2 are opened here, and each listed
        // deal's feed in the store must equal that index.
        String[] titles = {"白菜价", "海淘直邮", "优惠券直播"};
        for (int type : new int[]{0, 2}) {
            HaitaoOrBaicaiActivity a = Robolectric.buildActivity(HaitaoOrBaicaiActivity.class,
                    new Intent().putExtra("ishaitao", type)).setup().get();
            assertEquals(titles[type], title(a));
            for (MsgDetailBean d : deals(a)) {
                assertEquals(type, deal(d.getId()).getIntValue("feed"));
            }
        }
        // With no extra at all, the screen falls back to the title of feed 0.
        assertEquals("白菜价", title(Robolectric.buildActivity(HaitaoOrBaicaiActivity.class).setup().get()));
    }

    /**
     * Asserts a non-increasing order: by the store's hot count when hot is set, otherwise by the
     * deal time strings, compared as text, so the newest comes first.
     */
    private static void assertOrder(List<MsgDetailBean> list, boolean hot) {
        for (int i = 1; i < list.size(); i++) {
            if (hot) {
                assertFalse(deal(list.get(i).getId()).getIntValue("hot") > deal(list.get(i - 1).getId()).getIntValue("hot"));
            } else {
                assertFalse(list.get(i).getTime().compareTo(list.get(i - 1).getTime()) > 0);
            }
        }
    }

    @Test
    public void shopResultHotNewToggle() {
        ActivityController<ShopResultActivity> c = Robolectric.buildActivity(ShopResultActivity.class,
                new Intent().putExtra("param", "g1").putExtra("param2", "京选商城")).setup();
        // The screen opens sorted by hot, before any toggle is touched.
        assertOrder(deals(c.get()), true);
        // The hottest head is kept so that later waits can tell when a reload has replaced the
        // list.
        String hotFirst = deals(c.get()).get(0).getId();
        // The toggles are exercised on a recreated instance, so the screen must load its list
        // again after a restart.
        ShopResultActivity a = c.recreate().get();
        a.findViewById(R.id.rb_toolbar_fliter_new).performClick();
        // A changed head is the sign that the newest-first list has landed; only after that is the
        // whole order checked.
        waitFor("newest first", () -> !deals(a).get(0).getId().equals(hotFirst));
        assertOrder(deals(a), false);
        a.findViewById(R.id.rb_toolbar_fliter_hot).performClick();
        // Switching back must restore the same head as the first hot load.
        waitFor("hot first", () -> deals(a).get(0).getId().equals(hotFirst));
        assertOrder(deals(a), true);
    }

    @Test
    public void dealListPagesToTheEnd() {
        SearchResultActivity a = start(SearchResultActivity.class, "keyword", "特价");
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.common_recyclerview);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        int n = 0;
        // Counts the deals in the store whose title contains the keyword; this is the total the
        // paging must reach.
        for (Object o : store().getJSONArray("deals")) {
            n += ((com.alibaba.fastjson.JSONObject) o).getString("title").contains("特价") ? 1 : 0;
        }
        // The first page holds 10 deals.
        assertEquals(10, deals(a).size());
        while (adapter.getData().size() < n) {
            int had = adapter.getData().size();
            // Measuring and laying out give the RecyclerView a real 480 by 400 viewport; without
            // it no rows are laid out and scrolling cannot reach the bottom that triggers
            // load-more.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 400);
            rv.scrollBy(0, 100000);
            // The size from before the scroll is captured on each pass, so every pass waits for
            // one more page and the loop ends only when all n deals are shown.
            waitFor("next page", () -> adapter.getData().size() > had);
        }
        // One more scroll past the last item makes the adapter ask again and settle in its end
        // state.
        rv.scrollBy(0, 100000);
        waitFor("the end", () -> adapter.getmState() == LoadStatus.TheEnd);
        // The final count must equal n exactly, so no page was repeated or skipped.
        assertEquals(n, adapter.getData().size());
    }

    @Test
    public void reportOfUnknownDealShowsServerInfoAndStays() {
        // The number of stored reports is taken first, so it can be compared after the failed
        // report.
        int before = store().getJSONArray("reports").size();
        ReportActivity a = start(ReportActivity.class, "id", "999");
        // Reports deal 999, which the store does not hold; the server's message must show as a
        // toast.
        a.findViewById(R.id.overtime).performClick();
        waitFor("server info", () -> "该爆料不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On that error the screen stays open and the server stores no report.
        assertFalse(a.isFinishing());
        assertEquals(before, store().getJSONArray("reports").size());
    }
}
