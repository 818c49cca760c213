/*
 * Runs the contribute jobs end to end through Robolectric screens against the stub server. They
 * take a link from the clipboard or a share intent into a deal submission, post a comment with an
 * emotion and pictures, answer a reply from the comment list, and use the task screen's share,
 * order-show and link actions. Where a user is needed the test signs in first and then reaches
 * each screen from the intent the one before it started, so the navigation extras are checked
 * along the way. Results are confirmed in the stub store's seeds and in its record of calls made
 * over TLS. System.nanoTime makes titles and texts unique, so they can be found among entries left
 * by earlier tests.
 */
package com.garvebex.huishopping.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.baoliao.BaoliaoInfo;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.adapter.DealAdapter;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.UploadShowOrderFragment;
import com.garvebex.huishopping.ui.msgdetail.MsgDetailActivity;
import com.garvebex.huishopping.ui.picker.AlbumUtil;
import com.garvebex.huishopping.ui.picker.BrowserDelActivity;
import com.garvebex.huishopping.ui.picker.PickerActivity;
import com.garvebex.huishopping.ui.submit.BaoliaoAcitivity;
import com.garvebex.huishopping.ui.submit.BaoliaoDetailActivity;
import com.garvebex.huishopping.ui.submit.CommentEditActivity;
import com.garvebex.huishopping.ui.user.MyCommentActivity;
import com.garvebex.huishopping.ui.user.TaskActivity;
import com.garvebex.huishopping.ui.user.UserNewsFragment;
import com.garvebex.huishopping.ui.widget.DialogSharePlatfrom;
import com.garvebex.huishopping.ui.widget.EmoPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs C1-C5, each from its screen as the app reaches it, against the stub server. */
public class ContributeJobsTest extends ContributeCase {

    @Test
    public void c1_pastedLinkIsFetchedAndAResubmitConfirmed() {
        signIn();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setText("好价 http://item.mall.example/p/8803.html 快来");
        BaoliaoAcitivity a = start(BaoliaoAcitivity.class, new Intent());
        // Starting the screen with a link on the clipboard shows the paste question at once.
        Dialog paste = ShadowDialog.getLatestDialog();
        assertEquals("粘贴剪贴板中的链接？", ((TextView) paste.findViewById(R.id.content)).getText().toString());
        // After tapping the dialog's cancel view, the URL field must hold only the bare link.
        paste.findViewById(R.id.cancel).performClick();
        assertEquals("http://item.mall.example/p/8803.html", text(a, R.id.baoliao_url));
        a.findViewById(R.id.sure).performClick();
        // Waits for a new dialog that has an ok button and is not the paste dialog; this is the
        // confirmation for a link that was already submitted.
        waitFor("resubmit dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null
                && ShadowDialog.getLatestDialog() != paste);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The detail intent carries the fetched info as JSON and a session id, and the server must
        // know that session.
        Intent detail = next(a);
        assertEquals(BaoliaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        BaoliaoInfo info = JSON.parseObject(detail.getStringExtra("info"), BaoliaoInfo.class);
        assertEquals("纯棉短袖T恤 三件装", info.getTitle());
        assertEquals("79.00", info.getProprice());
        assertTrue(data().getJSONObject("sessions").containsKey(detail.getStringExtra("session")));
        // overTls is keyed by the name of the server call.
        assertTrue("link info over TLS", server().overTls.get("Share-getshareinfo"));

        // Second case: a screen that is finished while its link request is still out.
        BaoliaoAcitivity left = start(BaoliaoAcitivity.class, new Intent());
        ((EditText) left.findViewById(R.id.baoliao_url)).setText("http://item.mall.example/p/8803.html");
        left.findViewById(R.id.sure).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Finishing before the reply arrives; the loading dialog must close, and the assertSame
        // proves that no later dialog was shown on the finished screen.
        left.finish();
        waitFor("reply to a left screen", () -> !loading.isShowing());
        assertSame("no resubmit dialog on a left screen", loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void c2_dealFormSubmitsAndTheDealListsUnderMine() {
        signIn();
        // A plain-text share intent supplies the link in place of the clipboard.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "推荐 http://item.mall.example/p/8802.html");
        BaoliaoAcitivity a = start(BaoliaoAcitivity.class, share);
        a.findViewById(R.id.sure).performClick();
        // peek leaves the intent in place, so the next call still returns it to start the detail
        // screen.
        waitFor("detail started", () -> shadowOf(a).peekNextStartedActivity() != null);
        BaoliaoDetailActivity d = start(BaoliaoDetailActivity.class, next(a));
        assertEquals("不锈钢保温杯 500ml", text(d, R.id.title));
        assertEquals("59.90", text(d, R.id.price));
        // A unique title lets the submitted deal be told apart in the store and in the list.
        String title = "保温杯好价" + System.nanoTime();
        ((EditText) d.findViewById(R.id.title)).setText(title);
        ((EditText) d.findViewById(R.id.reason)).setText("保温效果好");
        // Group 0 and leaf 1 are the choice the store must record as category 102.
        pickCategory(d, 0, 1);
        d.findViewById(R.id.submit).performClick();
        ViewSwitcher result = d.findViewById(R.id.view_switch);
        // Child 1 of the switcher is the success view, shown once the submit reply arrives.
        waitFor("success view", () -> result.getDisplayedChild() == 1);
        // The link screen is finished by a successful submit, and the submission flag is set.
        assertTrue(a.isFinishing());
        assertTrue(SharePrefUtility.getbaoliaoDate());
        // The deal is appended to the browse seed, priced with the 元 unit and keyed to the
        // signed-in user 1001.
        JSONObject deal = last(server().store.seed("browse").getJSONArray("deals"));
        assertEquals(title, deal.getString("title"));
        assertEquals("u1001key", deal.getString("userkey"));
        assertEquals("102", deal.getString("category"));
        assertEquals("59.90元", deal.getString("price"));
        assertTrue("deal sent over TLS", server().overTls.get("Share-saveshareinfo"));
        d.findViewById(R.id.go_mine).performClick();
        Intent mine = next(d);
        assertEquals(UserNewsFragment.class.getName(), mine.getStringExtra("fragment"));
        CommonFragmentActivity list = start(CommonFragmentActivity.class, mine);
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        // The user's own deal list loads asynchronously, so the test waits until the new title
        // appears.
        waitFor("my deal listed", () -> rv.getAdapter() != null && ((DealAdapter) rv.getAdapter()).getData()
                .stream().anyMatch(m -> title.equals(m.getTitle())));
    }

    @Test
    public void c3_commentWithEmotionAndPicturesIsUploadedAndPosted() throws Exception {
        signIn();
        // Four files: p0 and p2 in Camera, p1 and p3 in Download.
        List<File> pictures = devicePictures(4);
        CommentEditActivity a = start(CommentEditActivity.class,
                new Intent().putExtra("id", "503").putExtra("linkType", "1"));
        a.findViewById(R.id.biaoqing_ico).performClick();
        EmoPicker emo = a.findViewById(R.id.emo_picker);
        assertTrue(emo.isShown());
        ((GridView) emo.getChildAt(0)).performItemClick(null, 0, 0);
        EditText box = a.findViewById(R.id.edit_content);
        box.append("好评");
        assertEquals("[微笑]好评", box.getText().toString());

        a.findViewById(R.id.img_ico).performClick();
        Intent pick = next(a);
        PickerActivity picker = start(PickerActivity.class, pick);
        GridView photos = picker.findViewById(R.id.photo_grid);
        // Picks the first three grid cells.
        for (int i = 0; i < 3; i++) {
            photos.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.done).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed back to the comment screen by hand.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ViewGroup ly = a.findViewById(R.id.pic_ly);
        // Three thumbnails plus one more child make 4.
        assertEquals(4, ly.getChildCount());

        // Opening the second thumbnail shows the viewer at 2 of 3; deleting it and returning the
        // result leaves 3 children.
        ly.getChildAt(1).findViewById(R.id.content).performClick();
        Intent browse = next(a);
        BrowserDelActivity viewer = start(BrowserDelActivity.class, browse);
        assertEquals("2/3", viewer.getSupportActionBar().getTitle());
        viewer.findViewById(R.id.delete).performClick();
        shadowOf(a).receiveResult(browse, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(3, ly.getChildCount());

        // The custom view of the action bar is the send control; the screen finishes once the
        // comment is posted.
        a.getSupportActionBar().getCustomView().performClick();
        waitFor("comment posted", a::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JSONObject c = last(data().getJSONArray("comments"));
        assertEquals("[微笑]好评", c.getString("content"));
        assertEquals("503", c.getString("itemid"));
        // Downloads every uploaded picture and compares the contents as sets, so order does not
        // matter. Of the chosen cells 0, 1 and 2, cell 1 was deleted, leaving the contents of p0
        // and p2.
        Set<String> uploaded = new HashSet<>();
        for (Object pic : c.getJSONArray("pics")) {
            uploaded.add(new String(new URL((String) pic).openStream().readAllBytes(), "UTF-8"));
        }
        Set<String> chosen = new HashSet<>();
        for (File f : new File[]{pictures.get(0), pictures.get(2)}) {
            chosen.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        assertEquals(chosen, uploaded);
    }

    @Test
    public void c4_repliesToMeAreAnsweredFromTheReplyDialog() {
        signIn();
        String reply = "c4 回复 " + System.nanoTime();
        // The reply is added first and then 15 newer comments, so with the newest first the reply
        // sits at position 15, past the first page.
        addComment("2004", "小林", "502", 1, "", "1001", reply, 0);
        for (int i = 0; i < 15; i++) {
            addComment("2004", "小林", "502", 1, "", "1001", "c4 较新 " + i, 0);
        }
        ActivityController<MyCommentActivity> controller = Robolectric.buildActivity(MyCommentActivity.class).setup();
        MyCommentActivity a = controller.get();
        a.findViewById(R.id.my_replies).performClick();
        // The newest comment at position 0 shows that the list is in newest-first order.
        waitFor("first page", () -> find(a, "c4 较新 14") == 0);
        RecyclerView rv = a.findViewById(R.id.common_recyclerview);
        assertEquals(-1, find(a, reply));
        // Scrolling to the bottom loads the next page, which holds the reply.
        rv.scrollBy(0, 100000);
        View row = row(a, reply);
        assertEquals(15, find(a, reply));
        View area = row.findViewById(R.id.layout_area);
        long down = SystemClock.uptimeMillis();
        // A long press is built by hand: a down event, the clock moved past the long-press
        // timeout, then an up event.
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        area.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The long press must open the reply dialog and must not open the deal detail.
        assertNull("a long press opens no detail", shadowOf(a).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(R.id.et_comment_reply);
        assertEquals("回复@小林:", box.getHint().toString());
        // Sending an empty reply sets an error on the box and sends nothing.
        dialog.findViewById(R.id.btn_comment_send).performClick();
        assertEquals("评论内容不能为空", box.getError().toString());
        box.setText("收到，谢谢");
        dialog.findViewById(R.id.btn_comment_send).performClick();
        waitFor("reply sent", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The posted reply goes to the original author 2004 on item 502.
        JSONObject c = last(data().getJSONArray("comments"));
        assertEquals("收到，谢谢", c.getString("content"));
        assertEquals("2004", c.getString("touserid"));
        assertEquals("502", c.getString("itemid"));
        // A plain tap on the same row opens the detail of item 502.
        row.performClick();
        Intent detail = next(a);
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("id"));
        // A recreated screen reloads the list, which must now include the reply just sent.
        MyCommentActivity again = controller.recreate().get();
        waitFor("my comments after recreation", () -> find(again, "收到，谢谢") >= 0);
    }

    @Test
    public void c5_tasksShareShowAnOrderAndLink() throws Exception {
        // Before signing in, the register area is shown.
        assertEquals(View.VISIBLE, start(TaskActivity.class, new Intent()).findViewById(R.id.registe_area).getVisibility());
        signIn();
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity t = controller.get();
        assertEquals(View.GONE, t.findViewById(R.id.registe_area).getVisibility());
        t.findViewById(R.id.share_btn).performClick();
        // The share button opens the share-platform dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSharePlatfrom);

        t.findViewById(R.id.show_btn).performClick();
        Intent show = next(t);
        assertEquals(UploadShowOrderFragment.class.getName(), show.getStringExtra("fragment"));
        CommonFragmentActivity c = start(CommonFragmentActivity.class, show);
        String text = "耳机收到了 " + System.nanoTime();
        ((EditText) c.findViewById(R.id.show_content)).setText(text);
        LinearLayout pics = c.findViewById(R.id.show_pics);
        pics.getChildAt(0).performClick();
        Intent pick = next(c);
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        // The order show allows at most 3 pictures.
        assertEquals(3, pick.getIntExtra("limitKey", 0));
        ArrayList<AlbumUtil.PhotoEntry> chosen = new ArrayList<>();
        // The picker's result is built directly with one device picture, without going through the
        // picker screen.
        chosen.add(new AlbumUtil.PhotoEntry(devicePictures(1).get(0).getPath(), 1));
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("albumKey", chosen));
        // One picture plus one more child make 2.
        assertEquals(2, pics.getChildCount());
        c.findViewById(R.id.show_submit).performClick();
        waitFor("order show posted", c::isFinishing);
        JSONObject posted = last(data().getJSONArray("shows"));
        assertEquals(text, posted.getString("content"));
        JSONArray urls = posted.getJSONArray("pics");
        assertEquals(1, urls.size());
        // The stored show holds one picture URL from the stub upload host.
        assertTrue(urls.getString(0).startsWith("http://upload.qiniu.example/files/"));

        // Pausing and resuming refreshes the task screen, after which the finished share and show
        // tasks both show the repeat label.
        controller.pause().resume();
        assertEquals("再去赚", text(t, R.id.show_btn));
        assertEquals("再去赚", text(t, R.id.share_btn));
        t.findViewById(R.id.baoliao_btn).performClick();
        assertEquals(BaoliaoAcitivity.class.getName(), next(t).getComponent().getClassName());
        // The exchange link closes the task screen.
        t.findViewById(R.id.exchange_tv).performClick();
        assertTrue(t.isFinishing());
    }
}
