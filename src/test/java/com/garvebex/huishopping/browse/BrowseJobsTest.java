/*
 * Walks the browsing screens (category and shop grids, the filter screen, deal lists, search,
 * detail, report, picture viewer and web pages) against the test server's "browse" seed. Screens
 * are started with string extras or with the Intent an earlier screen started. Lists are read from
 * the BaseRecyclerAdapter data once the server has filled them, and rows are tapped after a forced
 * layout. Every started Intent is popped with next, which checks the target class. Each deal shown
 * is looked up again in the seed by id, so filters and order are checked against the stored fields
 * and not just against the count. The report test registers an EventBus subscriber, and the share
 * test reads the recorded shares from UMSocialService.
 */
package com.garvebex.huishopping.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.SearchHistory;
import com.garvebex.huishopping.service.bean.msg.MsgDetailBean;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.browser.BaseWebViewActivity;
import com.garvebex.huishopping.ui.browser.BrowserWebActivity;
import com.garvebex.huishopping.ui.browser.WebViewActivity;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.HaitaoOrBaicaiActivity;
import com.garvebex.huishopping.ui.main.MainVpFragment;
import com.garvebex.huishopping.ui.main.ReportActivity;
import com.garvebex.huishopping.ui.main.ShowPicActivity;
import com.garvebex.huishopping.ui.msgdetail.MsgDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.OrderShowDetailActivity;
import com.garvebex.huishopping.ui.provider.PlacesSuggestionProvider;
import com.garvebex.huishopping.ui.search.SearchResultActivity;
import com.garvebex.huishopping.ui.search.SearchShopFragment;
import com.garvebex.huishopping.ui.search.SearchTypeFragment;
import com.garvebex.huishopping.ui.search.SelectTypeShopActivity;
import com.garvebex.huishopping.ui.search.ShopResultActivity;
import com.garvebex.huishopping.ui.search.XSearchActivity;
import com.garvebex.huishopping.ui.submit.CommentEditActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B11: category, shop and filter screens, deal lists, search, detail, report, pictures, web. */
public class BrowseJobsTest extends AppTestCase {

    /**
     * Extras are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the missing value.
     */
    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent next(Activity a, Class<?> expected) {
        // Removes the Intent from the queue, so each call checks the next start in order, and a
        // start the test does not check stays queued for the following call.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The items of a list once the server has filled it. */
    static List<?> items(final Activity a, int id) {
        final RecyclerView rv = (RecyclerView) a.findViewById(id);
        // The adapter may be set before the reply comes, so the wait needs both a non-null adapter
        // and at least one item; an empty reply would keep the wait going.
        waitFor("list " + a.getResources().getResourceEntryName(id), () -> rv.getAdapter() != null
                && ((BaseRecyclerAdapter<?>) rv.getAdapter()).getData().size() > 0);
        return ((BaseRecyclerAdapter<?>) rv.getAdapter()).getData();
    }

    @SuppressWarnings("unchecked")
    static List<MsgDetailBean> deals(Activity a) {
        // The cast is unchecked; a wrong element type only shows up when a caller reads an
        // element.
        return (List<MsgDetailBean>) items(a, R.id.common_recyclerview);
    }

    /** Lays the list out and taps row i. */
    static void tapRow(Activity a, int listId, int i) {
        RecyclerView rv = (RecyclerView) a.findViewById(listId);
        // A 6000-pixel height lays out many rows at once, since findViewHolderForAdapterPosition
        // returns null for a row that was never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 6000);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Lets the main looper run whatever the row's click listener posted before the caller
        // checks started Intents.
        idle();
    }

    static JSONObject store() {
        return server().store.seed("browse");
    }

    static JSONObject deal(String id) {
        for (Object o : store().getJSONArray("deals")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        // Null when the id is not in the seed; callers dereference the result, so a deal missing
        // from the seed ends the test with a NullPointerException.
        return null;
    }

    static String title(Activity a) {
        // String.valueOf turns a null title into "null", so a screen with no title fails the
        // assert instead of throwing.
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    static EditText searchBox(Activity a) {
        // The search field lives in the action bar's custom view, not in the activity layout, so
        // it is found through the action bar.
        return (EditText) ((AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(R.id.search_edit);
    }

    static List<String> history() {
        List<String> names = new ArrayList<>();
        // Names are returned in stored order; the tests expect the newest search at index 0.
        for (SearchHistory h : XApplication.getListPreferences(XApplication.getInstance(), SearchHistory.class)) {
            names.add(h.getName());
        }
        return names;
    }

    @Test
    public void b1CategoryGridOpensItsDeals() {
        CommonFragmentActivity grid = start(CommonFragmentActivity.class, "fragment", SearchTypeFragment.class.getName());
        // The grid shows one cell per seed category.
        assertEquals(store().getJSONArray("categories").size(), items(grid, R.id.common_recyclerview).size());
        tapRow(grid, R.id.common_recyclerview, 0);
        Intent intent = next(grid, CommonFragmentActivity.class);
        assertEquals(MainVpFragment.class.getName(), intent.getStringExtra("fragment"));
        // The tapped category's id and name travel as param and param2 to the deal list.
        assertEquals("1", intent.getStringExtra("param"));
        assertEquals("数码", intent.getStringExtra("param2"));
        CommonFragmentActivity list = start(CommonFragmentActivity.class, intent);
        assertEquals("数码", title(list));
        for (MsgDetailBean d : deals(list)) {
            // Every listed deal is looked up in the seed and must belong to category "1".
            assertEquals("1", deal(d.getId()).getString("cat"));
        }
    }

    @Test
    public void b2ShopGridsOpenShopResults() {
        CommonFragmentActivity a = start(CommonFragmentActivity.class, "fragment", SearchShopFragment.class.getName());
        // Both shop grids are expected to hold four shops.
        assertEquals(4, items(a, R.id.h_recycler).size());
        assertEquals(4, items(a, R.id.g_recycler).size());
        // Row 1 of the g grid is tapped, so its shop must arrive as "g2".
        tapRow(a, R.id.g_recycler, 1);
        Intent intent = next(a, ShopResultActivity.class);
        assertEquals("g2", intent.getStringExtra("param"));
        assertEquals("天天商城", intent.getStringExtra("param2"));
    }

    @Test
    public void b3FilterScreenShopsMoreSearchAndHotWord() {
        SelectTypeShopActivity a = start(SelectTypeShopActivity.class);
        View title = a.getSupportActionBar().getCustomView();
        assertEquals("我搜......", ((TextView) title.findViewById(R.id.hot_word)).getText().toString());
        // Both pickers are filled by server replies; the taps below need their adapters first.
        waitFor("pickers", () -> ((RecyclerView) a.findViewById(R.id.shop_list)).getAdapter() != null
                && ((RecyclerView) a.findViewById(R.id.second_type)).getAdapter() != null);
        a.findViewById(R.id.more_ly).performClick();
        // The more button hides itself once it has been pressed.
        assertEquals(View.GONE, a.findViewById(R.id.more_ly).getVisibility());
        tapRow(a, R.id.shop_type, 1);
        // Choosing row 1 of the type picker swaps the shop picker's contents, which then hold four
        // shops.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.shop_list)).getAdapter().getItemCount());
        tapRow(a, R.id.shop_list, 2);
        a.findViewById(R.id.sure).performClick();
        Intent intent = next(a, ShopResultActivity.class);
        // Row 2 of the swapped shop list is the one sent on confirm.
        assertEquals("h3", intent.getStringExtra("param"));
        title.findViewById(R.id.search_keyword_area).performClick();
        next(a, XSearchActivity.class);
    }

    @Test
    public void b4ShopResultsOfShopAndType() {
        ShopResultActivity a = start(ShopResultActivity.class, "param", "g1", "typeid", "101", "param2", "筛选结果");
        assertEquals("筛选结果", title(a));
        List<MsgDetailBean> list = deals(a);
        // Starts at the largest int so the first deal always passes. Each later hot value must not
        // exceed the previous one: 90, 75, 75 passes, while 75 followed by 80 fails.
        int hot = Integer.MAX_VALUE;
        for (MsgDetailBean d : list) {
            JSONObject s = deal(d.getId());
            assertEquals("g1", s.getString("shop"));
            assertEquals("101", s.getString("type"));
            assertTrue(s.getIntValue("hot") <= hot);
            hot = s.getIntValue("hot");
        }
    }

    @Test
    public void b5HaitaoFeedListsHaitaoDeals() {
        HaitaoOrBaicaiActivity a = Robolectric.buildActivity(HaitaoOrBaicaiActivity.class,
                new Intent().putExtra("ishaitao", 1)).setup().get();
        assertEquals("海淘直邮", title(a));
        List<MsgDetailBean> list = deals(a);
        for (MsgDetailBean d : list) {
            // A value of 1 in the seed's "feed" field marks the deals that belong to this feed.
            assertEquals(1, deal(d.getId()).getIntValue("feed"));
        }
        tapRow(a, R.id.common_recyclerview, 0);
        assertEquals(list.get(0).getId(), next(a, MsgDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void b6SearchSavesHistoryAndSuggestionThenOpensResults() {
        XSearchActivity a = start(XSearchActivity.class);
        searchBox(a).setText("车厘子");
        // Firing the IME search action on the field is the same route as the keyboard's search
        // key.
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("车厘子", next(a, SearchResultActivity.class).getStringExtra("keyword"));
        assertEquals("车厘子", history().get(0));
        Uri uri = Uri.parse("content://" + PlacesSuggestionProvider.AUTHORITY + "/suggestions");
        waitFor("suggestion", () -> {
            // The suggestion is written separately from the history, so its provider is polled;
            // exactly one row must match, and the cursor is closed on every poll.
            Cursor c = a.getContentResolver().query(uri, null, "query = ?", new String[]{"车厘子"}, null);
            boolean found = c != null && c.getCount() == 1;
            if (c != null) {
                c.close();
            }
            return found;
        });
        XSearchActivity b = start(XSearchActivity.class, new Intent(Intent.ACTION_SEARCH)
                .putExtra(android.app.SearchManager.QUERY, "坚果"));
        assertEquals("坚果", next(b, SearchResultActivity.class).getStringExtra("keyword"));
        assertEquals("坚果", history().get(0));
    }

    @Test
    public void b7SearchResultsAndSearchAgain() {
        ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keyword", "耳机")).setup();
        SearchResultActivity a = c.get();
        for (MsgDetailBean d : deals(a)) {
            assertTrue(d.getTitle().contains("耳机"));
        }
        searchBox(a).setText("运动鞋");
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("运动鞋", history().get(0));
        // deals waits until the list is not empty, but the list may still hold the old results, so
        // the wait goes on until the first title matches the new keyword.
        waitFor("new results", () -> deals(a).get(0).getTitle().contains("运动鞋"));
        for (MsgDetailBean d : deals(a)) {
            assertTrue(d.getTitle().contains("运动鞋"));
        }

        // recreate() tears the screen down and builds a new one, as a configuration change would;
        // searching must still refresh the list in the new instance.
        SearchResultActivity r = c.recreate().get();
        searchBox(r).setText("耳机");
        searchBox(r).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results after recreation", () -> deals(r).get(0).getTitle().contains("耳机"));
    }

    @Test
    public void b8DealAndOrderShowDetail() {
        MsgDetailActivity a = start(MsgDetailActivity.class, "id", "502");
        JSONObject d = deal("502");
        // The detail loads from the server, so the wait lasts until the title text matches the
        // seed.
        waitFor("detail", () -> d.getString("title").equals(
                ((TextView) a.findViewById(R.id.detail_title)).getText().toString()));
        assertEquals(d.getString("price"), ((TextView) a.findViewById(R.id.detail_price)).getText().toString());
        a.findViewById(R.id.detail_pic).performClick();
        assertEquals(d.getString("pic"), next(a, ShowPicActivity.class).getStringExtra("url"));
        a.findViewById(R.id.detail_report).performClick();
        assertEquals("502", next(a, ReportActivity.class).getStringExtra("id"));
        a.findViewById(R.id.detail_tutorial).performClick();
        Intent web = next(a, WebViewActivity.class);
        assertEquals(d.getString("tutorial"), web.getStringExtra("url"));
        // The tutorial screen gets the whole deal as JSON in "bean"; only its sitename is checked.
        assertEquals(d.getString("sitename"), JSON.parseObject(web.getStringExtra("bean"), MsgDetailBean.class).getSitename());
        a.findViewById(R.id.detail_comment).performClick();
        Intent comment = next(a, CommentEditActivity.class);
        assertEquals("502", comment.getStringExtra("id"));
        // linkType "1" is what the detail screen sends for a deal's comments.
        assertEquals("1", comment.getStringExtra("linkType"));

        OrderShowDetailActivity s = start(OrderShowDetailActivity.class, "id", "s2");
        waitFor("show", () -> "晒单：进口车厘子".equals(((TextView) s.findViewById(R.id.detail_title)).getText().toString()));
        // The order-show detail hides the report button that the deal detail has.
        assertEquals(View.GONE, s.findViewById(R.id.detail_report).getVisibility());
    }

    /** Collects ResultEvents posted while registered. */
    public static class Events {
        /**
         * Codes are collected in the order they are posted.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onResult(ResultEvent e) {
            codes.add(e.getCode());
        }
    }

    @Test
    public void b9ReportIsStoredThenScreenCloses() {
        Events events = new Events();
        // Registered before the screen starts, so no event from the report can be missed.
        EventBus.getDefault().register(events);
        try {
            ReportActivity a = start(ReportActivity.class, "id", "507");
            ((EditText) a.findViewById(R.id.content)).setText("活动已结束");
            a.findViewById(R.id.overtime).performClick();
            // The screen closes only after the server has stored the report.
            waitFor("closed", a::isFinishing);
            JSONArray reports = store().getJSONArray("reports");
            JSONObject last = reports.getJSONObject(reports.size() - 1);
            assertEquals("507", last.getString("id"));
            assertEquals("活动已结束", last.getString("content"));
            // The first event received after the report must carry code 1.
            assertEquals(1, (int) events.codes.get(0));
        } finally {
            // Unregistering in finally keeps this subscriber from collecting events in later tests
            // even when an assert fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void b10PictureViewerLoadsAndBackCloses() throws Exception {
        ShowPicActivity a = start(ShowPicActivity.class, "url", "http://img.deals.example/img/deal1.png",
                "temp", "http://img.deals.example/img/deal2.png");
        // The progress view hides once the picture has loaded, and the background view then
        // becomes invisible.
        waitFor("picture", () -> a.findViewById(R.id.myprogress).getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pic_bg).getVisibility());
        View progress = a.findViewById(R.id.myprogress);
        // Drawing once on a bitmap canvas is what starts the view's drawing thread.
        progress.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        // The thread is found among all live threads by the suffix of its class name.
        Thread loop = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("MyDrawView$MyThread")).findFirst().get();
        ((ViewGroup) progress.getParent()).removeView(progress);
        // Removing the view from its parent must end its drawing loop; join waits up to two
        // seconds for it.
        loop.join(2000);
        assertFalse("draw loop ends with its view", loop.isAlive());
        // onKeyDown must consume the back key and close the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void b11WebPagesAndTutorialShare() {
        String url = "http://api.deals.example/new.php/Content-tutorial.html?site=h2";
        WebViewActivity w = start(WebViewActivity.class, "url", url, "bean", "{\"sitename\":\"海外直购\"}");
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.my_web)).getLastLoadedUrl());
        shadowOf(w).clickMenuItem(R.id.menu_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clears the recorded shares first so that index 0 below is this click's share.
        UMSocialService.clearShared();
        dialog.findViewById(R.id.share_qq).performClick();
        UMSocialService.Shared shared = UMSocialService.getShared().get(0);
        assertEquals(SHARE_MEDIA.QQ, shared.media);
        // The share title is built from the sitename in the "bean" extra.
        assertEquals("【慧网购】海外直购海淘教程", shared.title);
        assertEquals(url, shared.url);
        // Choosing a target dismisses the dialog.
        assertFalse(dialog.isShowing());

        BaseWebViewActivity b = start(BaseWebViewActivity.class, "url", url, "title", "规则");
        // BaseWebViewActivity takes its title from the "title" extra.
        assertEquals("规则", title(b));
        assertEquals(url, shadowOf((WebView) b.findViewById(R.id.my_web)).getLastLoadedUrl());
        BrowserWebActivity c = start(BrowserWebActivity.class, "url", url);
        assertEquals(url, shadowOf((WebView) c.findViewById(R.id.my_web)).getLastLoadedUrl());
    }
}
