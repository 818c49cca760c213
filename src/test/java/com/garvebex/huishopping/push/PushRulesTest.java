/*
 * Checks the edge rules behind the push jobs with PushJobsTest's static helpers: the master switch
 * reverting when the server refuses or errors, the quiet-hours default and picker, keyword limits,
 * uploading subscriptions only after a successful load, and restoring empty or full source sets.
 * The server is changed by adding this device's token to the stub's refused list or by replacing a
 * route with one that throws. Each change is undone in a finally block, by removing the token or
 * re-registering PushApi's routes, so later tests meet the normal server.
 */
package com.garvebex.huishopping.push;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.stub.PushApi;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.setting.DingyueActivity;
import com.garvebex.huishopping.ui.setting.SourceSttingActivity;
import com.garvebex.huishopping.ui.setting.XPushSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static com.garvebex.huishopping.push.PushJobsTest.*;
import static org.junit.Assert.*;

/** The rules the push jobs rest on. */
public class PushRulesTest extends AppTestCase {

    @After
    public void closeScreens() {
        // The screens list is static, so a fresh PushJobsTest instance is enough to destroy every
        // screen this test started.
        new PushJobsTest().closeScreens();
    }

    private static JSONArray refused() {
        return PushApi.data(server().store).getJSONArray("refused");
    }

    @Test
    public void masterSwitchRevertsWhenServerRejectsOrFails() {
        XPushSettingActivity a = settings();
        click(a, R.id.push_on);
        waitFor("push off", () -> field("clientstatus") == 1);
        // The token is added under the store's lock, the same lock device() and putDevice use, so
        // server reads never see the list half-changed.
        synchronized (server().store) {
            refused().add(token());
        }
        try {
            click(a, R.id.push_on);
            // A refused switch must spring back to off. The error toast shows, the preference and
            // agent stay off, location stays disabled, and the server keeps clientstatus 1.
            waitFor("rejected switch reverted", () -> !checked(a, R.id.push_on));
        } finally {
            synchronized (server().store) {
                refused().remove(token());
            }
        }
        assertEquals("设置失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePrefUtility.getPushOn() || agent().isEnabled() || a.findViewById(R.id.loc).isEnabled());
        assertEquals(1, field("clientstatus"));

        // A route that throws makes the settings call fail instead of being refused, and the
        // switch must revert in the same way.
        server().route("Pushconfig-setconfig", r -> {
            throw new IllegalStateException("down");
        });
        try {
            click(a, R.id.push_on);
            waitFor("failed switch reverted", () -> !checked(a, R.id.push_on));
        } finally {
            PushApi.register(server());
        }
        assertFalse(SharePrefUtility.getPushOn() || agent().isEnabled());
    }

    @Test
    public void quietHoursFirstTimeDefaultThenPickerLabelAndOff() {
        XPushSettingActivity a = settings();
        click(a, R.id.time_area);
        assertNull("no picker while quiet mode is off", ShadowDialog.getLatestDialog());
        switchOffThenOn(a);
        assertEquals(22, agent().getNoDisturbStartHour());

        click(a, R.id.time_area);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker start = (NumberPicker) picker.findViewById(R.id.start_picker);
        assertEquals(22, start.getValue());
        start.setValue(7);
        ((NumberPicker) picker.findViewById(R.id.end_picker)).setValue(23);
        picker.findViewById(R.id.ok).performClick();
        // The label pads each hour to two digits, so 7 and 23 read 07:00 and 23:00.
        assertEquals("07:00——23:00", text(a, R.id.quit_time));
        assertEquals(7, agent().getNoDisturbStartHour());
        waitFor("hours on the server", () -> field("minh") == 7 && field("maxh") == 23);

        // Turning push off and on again keeps the chosen 7 to 23, so the 22 default applies only
        // the first time.
        switchOffThenOn(a);
        assertEquals("hours kept after the first time", 7, SharePrefUtility.getPushStartTime());
        assertEquals("07:00——23:00", text(a, R.id.quit_time));

        // Unchecking quiet mode sends 0 and 0 to the agent and the server, while the stored end
        // hour stays 23.
        click(a, R.id.quit_check);
        assertEquals(0, agent().getNoDisturbEndHour());
        waitFor("quiet hours off on the server", () -> field("minh") == 0 && field("maxh") == 0);
        assertEquals(23, SharePrefUtility.getPushEndTime());
    }

    private static void switchOffThenOn(XPushSettingActivity a) {
        click(a, R.id.push_on);
        waitFor("push off", () -> field("clientstatus") == 1);
        click(a, R.id.push_on);
        waitFor("push on", () -> field("clientstatus") == 0);
    }

    @Test
    public void dingyueRefusesEmptySixteenthAndRepeatedKeywords() {
        // Builds the fifteen keywords k1 to k15, which fills the list to its limit.
        StringBuilder words = new StringBuilder("k1");
        for (int i = 2; i <= 15; i++) {
            words.append(",k").append(i);
        }
        putDevice("keyword", words.toString());
        ActivityController<DingyueActivity> c = Robolectric.buildActivity(DingyueActivity.class).setup();
        DingyueActivity a = c.get();
        ViewGroup flow = (ViewGroup) a.findViewById(R.id.dingyue_ly);
        EditText input = (EditText) a.findViewById(R.id.dingyue_text);
        waitFor("15 keywords", () -> flow.getChildCount() == 15);
        input.setText("  ");
        click(a, R.id.add_btn);
        assertEquals("内容不能为空", input.getError().toString());
        input.setText("k16");
        click(a, R.id.add_btn);
        assertEquals("最多只能设置15个关键词！", ShadowToast.getTextOfLatestToast());
        assertEquals(15, flow.getChildCount());

        // Removing k1 frees one slot. Then k3 is refused as a repeat, while k16 fits and brings
        // the count back to 15.
        flow.getChildAt(0).findViewById(R.id.close).performClick();
        input.setText("k3");
        click(a, R.id.add_btn);
        assertEquals("你已经添加过该关键词啦！", ShadowToast.getTextOfLatestToast());
        input.setText("k16");
        click(a, R.id.add_btn);
        assertEquals(15, flow.getChildCount());
        c.pause().stop().destroy();
        // The upload keeps display order, so it starts after the removed k1 and ends with the
        // added k16.
        waitFor("list uploaded", () -> device().getString("keyword").startsWith("k2,k3,") && device().getString("keyword").endsWith(",k15,k16"));
    }

    @Test
    public void dingyueUploadsOnExitOnlyAfterASuccessfulLoad() throws Exception {
        putDevice("keyword", "a,b");
        AtomicInteger loads = new AtomicInteger();
        server().route("Pushconfig-getsubscrib", r -> {
            loads.incrementAndGet();
            throw new IllegalStateException("down");
        });
        try {
            ActivityController<DingyueActivity> c = Robolectric.buildActivity(DingyueActivity.class).setup();
            waitFor("load tried", () -> loads.get() > 0);
            Thread.sleep(300);
            idle();
            ((EditText) c.get().findViewById(R.id.dingyue_text)).setText("c");
            click(c.get(), R.id.add_btn);
            c.pause().stop().destroy();
            Thread.sleep(700);
            idle();
        } finally {
            PushApi.register(server());
        }
        assertEquals("nothing uploaded after a failed load", "a,b", device().getString("keyword"));

        ActivityController<DingyueActivity> c = Robolectric.buildActivity(DingyueActivity.class).setup();
        ViewGroup flow = (ViewGroup) c.get().findViewById(R.id.dingyue_ly);
        waitFor("loaded", () -> flow.getChildCount() == 2);
        // Closing child 0 twice removes both chips, since the first removal moves the second chip
        // to index 0. The empty list shows the no-data view and still uploads as an empty string.
        flow.getChildAt(0).findViewById(R.id.close).performClick();
        flow.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.no_data).getVisibility());
        c.pause().stop().destroy();
        waitFor("emptied list uploaded", () -> "".equals(device().getString("keyword")));
    }

    @Test
    public void sourcesRestoreNoneOrAllAndSaveEmpty() {
        SharePrefUtility.setOrgs("");
        SourceSttingActivity a = Robolectric.buildActivity(SourceSttingActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.source_area).getVisibility());
        assertFalse(checked(a, R.id.all) || checked(a, R.id.haitao));

        SharePrefUtility.setOrgs("1,2,3");
        ActivityController<SourceSttingActivity> c = Robolectric.buildActivity(SourceSttingActivity.class).setup();
        a = c.get();
        assertTrue(checked(a, R.id.all) && checked(a, R.id.haitao) && checked(a, R.id.guonei) && checked(a, R.id.tianmao));
        click(a, R.id.all);
        assertEquals(View.GONE, a.findViewById(R.id.source_area).getVisibility());
        assertFalse(checked(a, R.id.haitao) || checked(a, R.id.guonei) || checked(a, R.id.tianmao));
        c.pause().stop().destroy();
        assertEquals("", SharePrefUtility.getOrgs());
        assertEquals(Collections.emptyList(), agent().getTagManager().list());
    }
}
