/*
 * Walks the push-settings jobs end to end: the master switch and quiet hours, location push,
 * keyword subscriptions, push content, sources and the receivers declared in the manifest. A test
 * starts the settings screen with settings(), clicks views and follows each started intent into
 * the next screen with next(). It then checks three places: the views, the push agent's state, and
 * the device record that the stub server keeps under this device's token. Every started settings
 * screen goes into one static list so closeScreens can destroy it after each test, or during a
 * test to trigger its save-on-exit. PushRulesTest imports these static helpers and shares that
 * list.
 */
package com.garvebex.huishopping.push;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.support.component.NetWorkChangeBroadcastReceiver;
import com.garvebex.huishopping.support.component.jpush.PushUtity;
import com.garvebex.huishopping.support.component.uploadservice.AbstractUploadServiceReceiver;
import com.garvebex.huishopping.support.component.uploadservice.UploadService;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.stub.PushApi;
import com.garvebex.huishopping.ui.setting.DingyueActivity;
import com.garvebex.huishopping.ui.setting.PushManualLocationActivity;
import com.garvebex.huishopping.ui.setting.PushSourceFragment;
import com.garvebex.huishopping.ui.setting.PushSourceSettingActivity;
import com.garvebex.huishopping.ui.setting.SourceSttingActivity;
import com.garvebex.huishopping.ui.setting.XPushSettingActivity;
import com.garvebex.huishopping.wxapi.WXEntryActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P1-P6: push settings, location push, subscriptions, push content, sources, receivers. */
public class PushJobsTest extends AppTestCase {

    /**
     * The list is static so that PushRulesTest, through its static import, adds to the same list
     * that its own closeScreens delegate empties.
     */
    private static final List<ActivityController<XPushSettingActivity>> screens = new ArrayList<>();

    /** A started settings screen; closeScreens destroys it, so it leaves the location bus. */
    static XPushSettingActivity settings() {
        // setup runs the create, start and resume steps, so the returned screen is already showing
        // and has issued its first requests.
        screens.add(Robolectric.buildActivity(XPushSettingActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<XPushSettingActivity> c : screens) {
            // Screens a test has already destroyed are skipped, so no controller is destroyed
            // twice.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    static PushAgent agent() {
        return PushAgent.getInstance(RuntimeEnvironment.getApplication());
    }

    /** This device's token, as the app sends it. */
    static String token() {
        // The preference is read after getIds runs, so the value is the one left by that call.
        PushUtity.getIds();
        return SharePrefUtility.getUMENGID();
    }

    /** What the server holds for this device (null before its first call). */
    static JSONObject device() {
        // Reads under the store's lock, the same object that putDevice and PushRulesTest lock when
        // they edit it.
        synchronized (server().store) {
            return PushApi.data(server().store).getJSONObject("devices").getJSONObject(token());
        }
    }

    static int field(String name) {
        JSONObject d = device();
        // -1 stands for no device record or no such field, so waits that compare with 0 or 1
        // cannot pass before the first upload.
        return d == null || !d.containsKey(name) ? -1 : d.getIntValue(name);
    }

    static void putDevice(String key, Object value) {
        synchronized (server().store) {
            JSONObject devices = PushApi.data(server().store).getJSONObject("devices");
            // Replaces this token's whole record with one holding just the given key, dropping
            // anything stored for it earlier.
            JSONObject d = new JSONObject();
            d.put(key, value);
            devices.put(token(), d);
        }
    }

    /** Starts the screen that from asked for, which must be a type. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The next started intent is taken, its target is checked, and the same intent is then
        // used to build the activity, so any extras it carries reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // After the click, queued main-looper work is run so its effects are visible to the next
        // assertion.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void p1_masterSwitchAndSettingsReachAgentAndServer() {
        XPushSettingActivity a = settings();
        click(a, R.id.push_on);
        waitFor("push off on the server", () -> field("clientstatus") == 1);
        assertFalse(agent().isEnabled());
        assertFalse(a.findViewById(R.id.sound_check).isEnabled());

        click(a, R.id.push_on);
        waitFor("push on on the server", () -> field("clientstatus") == 0);
        assertTrue(agent().isEnabled());
        assertTrue(checked(a, R.id.quit_check));
        assertEquals("22:00——08:00", text(a, R.id.quit_time));
        assertEquals(8, agent().getNoDisturbEndHour());

        click(a, R.id.sound_check);
        click(a, R.id.jing_on);
        assertEquals(2, agent().getNotificationPlaySound());
        assertFalse(SharePrefUtility.getPushSound());
        // Closing the screen here triggers its exit upload. The fields checked next are only
        // expected to change after this point.
        closeScreens();
        waitFor("settings posted on exit", () -> field("issound") == 0 && field("best") == 1 && field("maxh") == 8);
        assertEquals(0, field("iscolse"));
    }

    @Test
    public void p2_locationByFixThenByHandThenFailure() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        XPushSettingActivity first = settings();
        click(first, R.id.loc);
        waitFor("failed first fix", () -> "定位失败,请手动设置位置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PushManualLocationActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        click(first, R.id.loc);
        // The first screen is closed before the second starts, so it leaves the location bus and
        // cannot react to the fixes that follow.
        closeScreens();
        // Clearing toasts stops the later wait for the same failure toast from being met by this
        // earlier one.
        ShadowToast.reset();
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.52);
        fix.setLongitude(114.05);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        XPushSettingActivity a = settings();
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("广东省");
        place.setLocality("深圳市");
        place.setSubLocality("福田区");
        // The geocoder is stubbed on the screen's own location helper, so the fix resolves to the
        // province, city and district set above.
        shadowOf(a.getLocation().getGeocoder()).setFromLocation(Arrays.asList(place));

        click(a, R.id.loc);
        waitFor("fix dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog joins the three place names with no spaces. The label is already updated
        // before the user answers.
        assertEquals("当前位置为广东省深圳市福田区,是否切换？", dialog.getContentView().getText().toString());
        assertEquals("广东省深圳市福田区", text(a, R.id.location_tv));
        // Declining the detected place opens the manual picker, which shows its address dialog at
        // once.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        PushManualLocationActivity manual = next(a, PushManualLocationActivity.class).get();
        ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            tap(places, name);
        }
        // Choosing a district finishes the manual screen. The server then gets the chosen
        // district's longitude, 120.130, rather than the fix's 114.05, with location push left on.
        assertTrue(manual.isFinishing());
        waitFor("chosen place submitted", () -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(120.130, device().getDoubleValue("longitude"), 0);
        assertEquals(0, field("isclose"));
        assertEquals("浙江省杭州市西湖区", text(a, R.id.location_tv));

        // A click while a place is set turns location push off: the label falls back to the
        // nationwide text and the server's isclose becomes 1.
        click(a, R.id.loc);
        assertEquals("全国", text(a, R.id.location_tv));
        waitFor("location closed", () -> field("isclose") == 1);

        // With the providers disabled again, a new attempt fails and opens the manual picker, but
        // isclose stays 1.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(a, R.id.loc);
        waitFor("failed fix", () -> "定位失败,请手动设置位置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PushManualLocationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, field("isclose"));
    }

    /** Taps the row of the address picker that shows name. */
    static void tap(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView row = (TextView) adapter.getView(i, null, list).findViewById(R.id.name);
            if (name.contentEquals(row.getText())) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no " + name);
    }

    @Test
    public void p3_subscriptionsLoadEditAndUploadOnExit() {
        putDevice("keyword", "奶粉,跑鞋");
        XPushSettingActivity s = settings();
        click(s, R.id.dingyue);
        ActivityController<DingyueActivity> c = next(s, DingyueActivity.class);
        ViewGroup flow = (ViewGroup) c.get().findViewById(R.id.dingyue_ly);
        waitFor("keywords shown", () -> flow.getChildCount() == 2);
        ((TextView) c.get().findViewById(R.id.dingyue_text)).setText(" 耳机 ");
        click(c.get(), R.id.add_btn);
        assertEquals(3, flow.getChildCount());
        flow.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals("跑鞋", ((TextView) flow.getChildAt(0).findViewById(R.id.content)).getText().toString());
        c.pause().stop().destroy();
        waitFor("keywords uploaded", () -> "跑鞋,耳机".equals(device().getString("keyword")));
    }

    @Test
    public void p4_pushContentScreenTogglesAll() {
        XPushSettingActivity s = settings();
        click(s, R.id.type);
        PushSourceSettingActivity a = next(s, PushSourceSettingActivity.class).get();
        assertEquals("请勾选想接收的推送内容", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(4, rows.getCount());
        assertEquals("全部", ((CheckBoxPreference) rows.getItem(0)).getTitle());
        assertEquals("某猫", ((CheckBoxPreference) rows.getItem(3)).getTitle());
        shadowOf(list).performItemClick(0);
        for (int i = 0; i < 4; i++) {
            assertTrue(((CheckBoxPreference) rows.getItem(i)).isChecked());
        }
        shadowOf(list).performItemClick(2);
        assertFalse(((CheckBoxPreference) rows.getItem(2)).isChecked());
        assertTrue(((CheckBoxPreference) rows.getItem(1)).isChecked());
        assertEquals("1,3", ((PushSourceFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.common_fragment)).getChooseSet());
    }

    @Test
    public void p5_sourcesRestoreToggleAndSaveOnExit() {
        SharePrefUtility.setOrgs("2");
        XPushSettingActivity s = settings();
        click(s, R.id.source);
        ActivityController<SourceSttingActivity> c = next(s, SourceSttingActivity.class);
        SourceSttingActivity a = c.get();
        assertTrue(checked(a, R.id.guonei));
        assertFalse(checked(a, R.id.haitao) || checked(a, R.id.tianmao) || checked(a, R.id.all));
        click(a, R.id.all);
        assertTrue(checked(a, R.id.haitao) && checked(a, R.id.tianmao) && checked(a, R.id.guonei));
        click(a, R.id.guonei);
        assertFalse(checked(a, R.id.all));
        c.pause().stop().destroy();
        assertEquals("1,3", SharePrefUtility.getOrgs());
        assertEquals(Arrays.asList("1", "3"), agent().getTagManager().list());
    }

    @Test
    public void p6_receiversAndCallbackScreenAreDeclaredAndDispatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits the query to receivers declared by this app.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName());
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(change, 0)) {
            receivers.add(info.activityInfo.name);
        }
        assertTrue(receivers.contains(NetWorkChangeBroadcastReceiver.class.getName()));
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0));

        final List<String> calls = new ArrayList<>();
        AbstractUploadServiceReceiver receiver = new AbstractUploadServiceReceiver() {
            public void onProgress(String id, int progress) {
                calls.add("progress " + id + " " + progress);
            }

            public void onCompleted(String id, int code, String message) {
                calls.add("done " + id + " " + code + " " + message);
            }

            public void onError(String id, Exception e) {
                calls.add("error " + id + " " + e.getMessage());
            }
        };
        // Status 1 reports progress, 2 completion and 3 an error. A broadcast with no status or
        // with another action must produce no call, and the calls must arrive in the order sent.
        receiver.register(app);
        String action = UploadService.getActionBroadcast();
        app.sendBroadcast(new Intent(action).putExtra("status", 1).putExtra("id", "u1").putExtra("progress", 40));
        app.sendBroadcast(new Intent(action).putExtra("status", 2).putExtra("id", "u1")
                .putExtra("serverResponseCode", 200).putExtra("serverResponseMessage", "ok"));
        app.sendBroadcast(new Intent(action).putExtra("status", 3).putExtra("id", "u2")
                .putExtra("errorException", new IllegalStateException("boom")));
        app.sendBroadcast(new Intent(action).putExtra("id", "u3"));
        app.sendBroadcast(new Intent("other.action").putExtra("status", 1).putExtra("id", "u4"));
        // Broadcasts are delivered only when the looper runs, so the receiver is unregistered and
        // the list checked only after idle.
        idle();
        receiver.unregister(app);
        assertEquals(Arrays.asList("progress u1 40", "done u1 200 ok", "error u2 boom"), calls);
    }
}
