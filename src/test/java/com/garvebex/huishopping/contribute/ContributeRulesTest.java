/*
 * Exercises the contribute screens under Robolectric against the stub server that ContributeCase
 * supplies. The screens covered are the link form, the detail form (price filter, ordered checks,
 * category dialog), the comment editor, the picture picker and the my-comments list. Each test
 * starts an activity with start(), drives its views by clicks and setText, then checks field
 * errors, toasts, started intents or the store. Where the app answers from a background request,
 * waitFor polls until the answer shows. Before signIn() the screens send the user to phone
 * registration. Tests that change server routes or seed data put them back in a finally block, so
 * later tests see the usual store.
 */
package com.garvebex.huishopping.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.baoliao.BaoliaoInfo;
import com.garvebex.huishopping.stub.ContributeApi;
import com.garvebex.huishopping.support.utils.MyUrlSpan;
import com.garvebex.huishopping.support.utils.content.TimeUtil;
import com.garvebex.huishopping.ui.submit.BaoliaoAcitivity;
import com.garvebex.huishopping.ui.submit.BaoliaoDetailActivity;
import com.garvebex.huishopping.ui.submit.CommentEditActivity;
import com.garvebex.huishopping.ui.picker.PickerActivity;
import com.garvebex.huishopping.ui.user.MyCommentActivity;
import com.garvebex.huishopping.ui.user.RegisteByPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules the contribute jobs rest on. */
public class ContributeRulesTest extends ContributeCase {

    /**
     * Builds the extras the detail screen reads: token, session and an info JSON with blank price
     * and image. The title is spliced in raw, so it must not contain a double quote or backslash.
     * An empty title makes the title check fail first.
     */
    private static Intent info(String title) {
        return new Intent().putExtra("token", "t").putExtra("session", "s").putExtra("info",
                "{\"linkurl\":\"http://item.mall.example/p/1.html\",\"title\":\"" + title + "\",\"proprice\":\"\",\"linkimge\":\"\"}");
    }

    @Test
    public void linkChecks_loginEmptyNotALinkAndUnknownLink() {
        // Before login, sure does not check the link at all; it only starts
        // RegisteByPhoneActivity. After signIn() the same activity validates the field.
        BaoliaoAcitivity a = start(BaoliaoAcitivity.class, new Intent());
        a.findViewById(R.id.sure).performClick();
        assertEquals(RegisteByPhoneActivity.class.getName(), next(a).getComponent().getClassName());
        signIn();
        EditText url = a.findViewById(R.id.baoliao_url);
        a.findViewById(R.id.sure).performClick();
        assertEquals("链接不能为空", url.getError().toString());
        url.setText("买这个耳机");
        a.findViewById(R.id.sure).performClick();
        assertEquals("请输入正确的商品链接", url.getError().toString());
        // A link from a shop the app does not recognise is still accepted. The detail screen opens
        // with the URL kept and title and price left as empty strings, as asserted below.
        url.setText("http://unknown.shop.example/item/9.html");
        a.findViewById(R.id.sure).performClick();
        // The detail screen is started only after an asynchronous step, so the test polls for the
        // intent before reading it.
        waitFor("detail started", () -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        BaoliaoInfo got = JSON.parseObject(next(a).getStringExtra("info"), BaoliaoInfo.class);
        assertEquals("http://unknown.shop.example/item/9.html", got.getLinkurl());
        assertEquals("", got.getTitle());
        assertEquals("", got.getProprice());
    }

    @Test
    public void priceKeepsTwoDecimalsAndNormalisesLeadingDotAndZero() {
        BaoliaoDetailActivity d = start(BaoliaoDetailActivity.class, info("t"));
        EditText price = d.findViewById(R.id.price);
        // Each pair is typed text, then the text the field's filter leaves. Extra decimals are
        // cut, not rounded (8.999 gives 8.99). A lone dot gets a leading zero. A zero followed by
        // a digit keeps only the zero (05 gives 0), while 0.5 stays as typed.
        String[][] cases = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}, {"8.999", "8.99"}};
        for (String[] c : cases) {
            price.setText(c[0]);
            // The typed text is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], price.getText().toString());
        }
    }

    @Test
    public void formChecksTitleReasonPriceThenCategoryInOrder() {
        BaoliaoDetailActivity d = start(BaoliaoDetailActivity.class, info(""));
        // Errors and fixes are paired by index: each click shows the toast for the first check
        // still failing, then the paired fix clears it. The price error appears twice because a
        // price of 0 still fails and only 12 passes. The last fix is empty because no category is
        // picked, so the fifth toast is the category one.
        String[] errors = {"请填写标题！", "请填写推荐理由！", "请填写商品价格！", "请填写商品价格！", "请选择商品类型！"};
        Runnable[] fixes = {
            () -> ((EditText) d.findViewById(R.id.title)).setText("标题"),
            () -> ((EditText) d.findViewById(R.id.reason)).setText("理由"),
            () -> ((EditText) d.findViewById(R.id.price)).setText("0"),
            () -> ((EditText) d.findViewById(R.id.price)).setText("12"),
            () -> { }};
        for (int i = 0; i < errors.length; i++) {
            d.findViewById(R.id.submit).performClick();
            assertEquals(errors[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
        }

        // Second part: a detail screen started without the info extra passes every local check
        // once a category is picked. The server then refuses the submission, which the app shows
        // as the expired-link toast.
        signIn();
        BaoliaoDetailActivity bare = start(BaoliaoDetailActivity.class, new Intent().putExtra("token", "t").putExtra("session", "s"));
        ((EditText) bare.findViewById(R.id.title)).setText("标题");
        ((EditText) bare.findViewById(R.id.reason)).setText("理由");
        ((EditText) bare.findViewById(R.id.price)).setText("12");
        pickCategory(bare, 0, 1);
        bare.findViewById(R.id.submit).performClick();
        waitFor("server's answer without info", () -> "爆料已过期，请重新提交链接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryDialogOpensGroupsAndALeafSetsTheCategory() {
        // Adds a fourth top-level group to the seeded type tree for this test only. The change,
        // the dialog's opening and the observer's registration all happen under the store's lock.
        // The observer is therefore in place before the list can be refreshed from the server's
        // tree.
        JSONArray types = server().store.seed("browse").getJSONArray("types");
        BaoliaoDetailActivity d;
        ListView list;
        AtomicBoolean told = new AtomicBoolean();
        synchronized (server().store) {
            types.add(JSON.parseObject("{\"name\":\"母婴\",\"category\":[{\"id\":\"401\",\"name\":\"奶粉\"}]}"));
            d = start(BaoliaoDetailActivity.class, info("t"));
            d.findViewById(R.id.type_area).performClick();
            list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.type_list);
            // Before the server's tree arrives, the dialog lists 3 groups.
            assertEquals(3, list.getAdapter().getCount());
            list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    told.set(true);
                }
            });
        }
        try {
            // Both conditions are needed: the adapter must have told its observer and must hold
            // the 4 groups. The finally removes the added group even if the wait fails, so other
            // tests see the seed tree.
            waitFor("the server's tree, told to the list", () -> told.get() && list.getAdapter().getCount() == 4);
        } finally {
            synchronized (server().store) {
                types.remove(types.size() - 1);
            }
        }
        // Tapping a group row replaces the list with that group's children (3 here). Tapping a
        // child, a leaf, writes its name to type_tv and dismisses the dialog.
        list.performItemClick(null, 1, 1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("女鞋", ((com.garvebex.huishopping.service.bean.baoliao.GoodsType) list.getAdapter().getItem(1)).getName());
        list.performItemClick(null, 1, 1);
        assertEquals("女鞋", text(d, R.id.type_tv));
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // Reopening shows the top-level groups again, not the group last opened.
        d.findViewById(R.id.type_area).performClick();
        assertEquals("服饰鞋包", ((com.garvebex.huishopping.service.bean.baoliao.GoodsType) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void commentNeedsLoginTextAnd30sSinceTheLastOnTheItem() {
        // A referid puts the editor in quote mode: the hint is the quote form and the image icon
        // is hidden. Without login the action-bar button reads as the login label and opens
        // registration.
        CommentEditActivity quote = start(CommentEditActivity.class, new Intent().putExtra("id", "r-q")
                .putExtra("referid", "3").putExtra("name", "小美"));
        EditText box = quote.findViewById(R.id.edit_content);
        assertEquals("引用@小美:", box.getHint().toString());
        assertEquals(View.GONE, quote.findViewById(R.id.img_ico).getVisibility());
        View send = quote.getSupportActionBar().getCustomView();
        assertEquals("登录", ((TextView) send).getText().toString());
        send.performClick();
        assertEquals(RegisteByPhoneActivity.class.getName(), next(quote).getComponent().getClassName());

        signIn();
        // A toUserId instead gives the reply hint.
        CommentEditActivity a = start(CommentEditActivity.class, new Intent().putExtra("id", "r-30s")
                .putExtra("toUserId", "2002").putExtra("name", "小美"));
        assertEquals("回复@小美:", ((EditText) a.findViewById(R.id.edit_content)).getHint().toString());
        // Records a comment on this item at the current clock. At 29 seconds the send is refused
        // with the interval error. At 31 seconds the interval passes and the empty-text error
        // appears, so the interval check runs before the empty check.
        TimeUtil.addCommentTimeMap("r-30s");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
        a.getSupportActionBar().getCustomView().performClick();
        EditText edit = a.findViewById(R.id.edit_content);
        assertEquals("发送评论间隔不能超过30秒", edit.getError().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.getSupportActionBar().getCustomView().performClick();
        assertEquals("评论内容不能为空", edit.getError().toString());

        edit.setText("好");
        // Makes Comment-add throw so the request fails. The app must then toast the network
        // failure and dismiss its loading dialog. The finally re-registers the normal
        // ContributeApi routes for later tests.
        server().route("Comment-add", r -> {
            throw new IllegalStateException("down");
        });
        try {
            a.getSupportActionBar().getCustomView().performClick();
            Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            waitFor("failure shown", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
        } finally {
            ContributeApi.register(server());
        }
    }

    @Test
    public void pickerTakesAtMost3PicturesAndShowsOneAlbum() throws Exception {
        // Four device pictures and a limit of 3. The fourth tap is refused with a toast and the
        // counter stays at 3/3. Tapping the first picture again deselects it, giving 2/3.
        devicePictures(4);
        PickerActivity p = start(PickerActivity.class, new Intent().putExtra("limitKey", 3));
        GridView grid = p.findViewById(R.id.photo_grid);
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", text(p, R.id.done));
        grid.performItemClick(null, 0, 0);
        assertEquals("完成(2/3)", text(p, R.id.done));
        Spinner albums = p.findViewById(R.id.album_spinner);
        // Spinner entry 2 is the Download album with 2 pictures; selecting it narrows the grid to
        // those 2.
        assertEquals("Download (2)", albums.getAdapter().getItem(2));
        albums.setSelection(2);
        idle();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void myCommentAdapterShowsEachPose() {
        signIn();
        // The nanoTime suffix makes each text unique, so row() cannot match comments left in the
        // shared store by earlier tests.
        long n = System.nanoTime();
        String quoted = "被引用的 " + n;
        // The id the server gives this comment becomes the refer argument of the quote comment
        // below, so that row shows this text as its quote with one image.
        String refer = String.valueOf(addComment("2002", "小美", "s1", 2, "", "", quoted, 1,
                "http://img.deals.example/img/q.png").getIntValue("id"));
        // The text holds a link, an emoticon code and a mention. Below it must become a MyUrlSpan,
        // one ImageSpan over the 3 characters of the code, and two image cells.
        String plain = "看 http://item.mall.example/p/8801.html [赞] @小美 " + n;
        addComment("1001", "小惠", "501", 1, "", "", plain, 1,
                "http://img.deals.example/img/a.png", "http://img.deals.example/img/b.png");
        addComment("1001", "小惠", "s1", 2, refer, "", "quote " + n, 1);
        addComment("1001", "小惠", "502", 1, "", "2002", "reply " + n, 1);
        // These two rows differ only in the int before the images (0 and 1). They are told apart
        // below by the colour of the text's end.
        addComment("2005", "小周", "501", 1, "", "1001", "unread " + n, 0);
        addComment("2005", "小周", "501", 1, "", "1001", "read " + n, 1);
        MyCommentActivity a = start(MyCommentActivity.class, new Intent());

        View reply = row(a, "reply " + n);
        assertTrue(text(reply, R.id.content).matches("在 .+中回复@小美:reply " + n));
        assertEquals(View.GONE, reply.findViewById(R.id.quote_area).getVisibility());

        View quote = row(a, "quote " + n);
        assertTrue(text(quote, R.id.content).endsWith("中引用@小美的评论："));
        assertEquals(quoted, text(quote, R.id.quote_content));
        assertEquals(1, ((GridView) quote.findViewById(R.id.refer_grid)).getAdapter().getCount());
        assertEquals(View.GONE, quote.findViewById(R.id.comment_grid).getVisibility());

        View comment = row(a, plain);
        Spanned s = (Spanned) ((TextView) comment.findViewById(R.id.content)).getText();
        MyUrlSpan[] links = s.getSpans(0, s.length(), MyUrlSpan.class);
        assertEquals("http://item.mall.example/p/8801.html", links[0].getURL());
        int emo = s.toString().indexOf("[赞]");
        assertEquals(1, s.getSpans(emo, emo + 3, ImageSpan.class).length);
        assertEquals(2, ((GridView) comment.findViewById(R.id.comment_grid)).getAdapter().getCount());
        assertEquals(View.GONE, comment.findViewById(R.id.quote_area).getVisibility());

        // my_replies switches the list to comments addressed to the signed-in user. An unread row
        // ends in the unread colour, a read row in comment_black.
        a.findViewById(R.id.my_replies).performClick();
        int unread = a.getResources().getColor(R.color.unread);
        assertEquals(unread, lastColour(row(a, "unread " + n)));
        assertEquals(a.getResources().getColor(R.color.comment_black), lastColour(row(a, "read " + n)));
        assertEquals("小周 | ", text(row(a, "read " + n), R.id.user_name));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The colour over the end of the row's text (the comment part). */
    private static int lastColour(View row) {
        // Reads spans over the final character only and takes the last one returned. If that
        // character has no colour span, the array is empty and indexing throws.
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.content)).getText();
        ForegroundColorSpan[] spans = s.getSpans(s.length() - 1, s.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }
}
