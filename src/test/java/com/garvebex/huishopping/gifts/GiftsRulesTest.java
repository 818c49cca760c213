/*
 * Exercises the gift screens through Robolectric: the sign-in streak bar on the main screen, every
 * outcome of the exchange button, the redirect of a signed-out user to phone registration, the
 * address form's field checks and the three-level area picker. Each test clicks real views, then
 * reads back view text, colours, started intents and the stub server's gift data: the user's
 * copper, the exchange records and the stored addresses. Requests finish in the background, so
 * every check on their result follows a waitFor on a condition the result makes true, or an idle.
 */
package com.garvebex.huishopping.gifts;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.BaseArea;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.ui.browser.BaseWebViewActivity;
import com.garvebex.huishopping.ui.main.MainActivity;
import com.garvebex.huishopping.ui.setting.AddressEditActivity;
import com.garvebex.huishopping.ui.setting.PreviewAddressActivity;
import com.garvebex.huishopping.ui.user.RegisteByPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the gift jobs rest on: streak bar, exchange branches, login gate, address form. */
public class GiftsRulesTest extends GiftsCase {

    /**
     * Checks the seven day labels and six dots of the streak bar. Label i must read first + i
     * followed by the day character. The first highlighted labels use the yellow colour and the
     * rest the gray one. The first points dots are visible and the rest are gone. For first=1,
     * highlighted=3, points=3 the labels read 1 to 7, labels 0 to 2 are yellow and dots 0 to 2 are
     * shown.
     */
    private static void assertDays(MainActivity a, int first, int highlighted, int points) {
        int[] labels = {R.id.ps_0, R.id.ps_1, R.id.ps_2, R.id.ps_3, R.id.ps_4, R.id.ps_5, R.id.ps_6};
        int[] dots = {R.id.point_0, R.id.point_1, R.id.point_2, R.id.point_3, R.id.point_4, R.id.point_5};
        // Both colours are resolved from resources, so the comparison follows whatever values the
        // colour resources hold.
        int yellow = a.getResources().getColor(R.color.line_yellow);
        int gray = a.getResources().getColor(R.color.text_gray_yellow);
        for (int i = 0; i < labels.length; i++) {
            TextView label = a.findViewById(labels[i]);
            assertEquals((first + i) + "天", label.getText().toString());
            assertEquals(i < highlighted ? yellow : gray, label.getCurrentTextColor());
        }
        for (int i = 0; i < dots.length; i++) {
            assertEquals(i < points ? View.VISIBLE : View.GONE, a.findViewById(dots[i]).getVisibility());
        }
    }

    @Test
    public void streakBarCountsFromDayOneThenSlides() {
        signIn();
        streak(3, 0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // Both the sign button text and the third label must have changed before the bar is
        // checked, since the streak arrives asynchronously and one view can update before the
        // other.
        waitFor("3 days", () -> "分享".equals(text(a, R.id.sign_text)) && "3天".equals(text(a, R.id.ps_2)));
        assertDays(a, 1, 3, 3);
        // A ten-day streak no longer fits seven labels starting at day one, so the bar slides: it
        // starts at day 5, and day 10 is label index 5, giving six yellow labels and six dots.
        streak(10, 0);
        // Pausing and resuming makes the same activity reload, so the view references held by the
        // lambdas stay valid.
        c.pause().resume();
        waitFor("10 days", () -> "5天".equals(text(a, R.id.ps_0)));
        assertDays(a, 5, 6, 6);
    }

    @Test
    public void eachExchangeBranch() {
        // The balance checks below follow from 600: it becomes 550 after coupon 301 and 250 after
        // goods 201, while the failed exchanges leave it at 250.
        signInWith(600);
        // Removing this user's stored address makes the first goods exchange fail with the
        // no-address message before an address is added.
        gifts().getJSONObject("addresses").remove(KEY);
        // The record count is taken first, so the last assertion counts exactly the two successful
        // exchanges, 301 and 201.
        int records = gifts().getJSONArray("exchanges").size();
        MainActivity a = openMain();

        // Item 106 asks for a QQ number. Submitting it empty must set an error on the field and
        // leave the dialog open, which is why it is cancelled by hand.
        Dialog qq = exchange(a, "106");
        EditText input = qq.findViewById(R.id.edit_text);
        assertEquals("请输入领取QQ号码", input.getHint().toString());
        qq.findViewById(R.id.sure_btn).performClick();
        assertEquals("输入信息不能为空", input.getError().toString());
        assertTrue(qq.isShowing());
        qq.cancel();

        // The list is filtered before each group, so the cell for the next item id is present when
        // cell looks it up.
        filter(a, 2, "30");
        Dialog coupon = couponResult(a, "301");
        assertEquals("恭喜您兑换成功", text(coupon, R.id.title));
        assertEquals(550, user().getIntValue("copper"));

        filter(a, 1, "20");
        Dialog ask = exchange(a, "201");
        assertEquals("请先确认收货地址>>", text(ask, R.id.center_btn));
        ask.findViewById(R.id.center_btn).performClick();
        assertEquals(PreviewAddressActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The address screen was only started, not finished, so confirming now still finds no
        // stored address and fails.
        Dialog noAddress = confirm(ask);
        assertEquals("兑换失败", text(noAddress, R.id.title));
        assertEquals("请先填写收货地址", text(noAddress, R.id.some_ps));
        address("r1", "赵六");
        assertEquals("恭喜您兑换成功", text(confirm(exchange(a, "201")), R.id.title));
        assertEquals(250, user().getIntValue("copper"));
        // The record's info joins the stored name, phone and address with single spaces.
        assertEquals("赵六 13700001111 广东省深圳市南山区科技园1号", lastRecord().getString("info"));

        // Item 203 costs more than the 250 left, so the result is the not-enough-copper dialog,
        // whose link opens the rules page in the web view with its title extra.
        Dialog poor = confirm(exchange(a, "203"));
        assertEquals("对不起，您的铜币不够了", text(poor, R.id.title));
        poor.findViewById(R.id.intent_text).performClick();
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("规则", rules.getStringExtra("title"));

        // The level failure must leave copper and the record count unchanged, like the other
        // failed exchanges.
        Dialog level = confirm(exchange(a, "202"));
        assertEquals("兑换失败", text(level, R.id.title));
        assertEquals("等级不足，需要Lv 5", text(level, R.id.some_ps));
        assertEquals(250, user().getIntValue("copper"));
        assertEquals(records + 2, gifts().getJSONArray("exchanges").size());
    }

    /** A coupon asks nothing: its button goes straight to the server. */
    private static Dialog couponResult(MainActivity a, String id) {
        // The dialog shown before the click is kept so the wait can tell a new dialog from a stale
        // one. Waiting only for a non-null dialog would pass at once, since earlier dialogs exist.
        Dialog before = ShadowDialog.getLatestDialog();
        cell(a, id).findViewById(R.id.exchange_btn).performClick();
        waitFor("coupon result", () -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signedOutUserMeetsTheLoginGate() {
        // Signed out, both the exchange button and the sign button must open phone registration,
        // and no dialog may appear: the latest dialog must still be the same object as before the
        // click.
        LoginUtil.LogoutAccount();
        MainActivity a = openMain();
        Dialog before = ShadowDialog.getLatestDialog();
        cell(a, "101").findViewById(R.id.exchange_btn).performClick();
        assertEquals(RegisteByPhoneActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertSame(before, ShadowDialog.getLatestDialog());
        a.findViewById(R.id.sign_btn).performClick();
        assertEquals(RegisteByPhoneActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressFormChecksFieldsInOrder() {
        signIn();
        gifts().getJSONObject("addresses").remove(KEY);
        AddressEditActivity e = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        EditText name = e.findViewById(R.id.name), phone = e.findViewById(R.id.phone_num),
                detail = e.findViewById(R.id.address_detail), post = e.findViewById(R.id.email);
        View save = e.findViewById(R.id.save);
        save.performClick();
        assertEquals("请填写收货人姓名", name.getError().toString());
        name.setText("王五");
        phone.setText("1370000");
        save.performClick();
        assertEquals("请填写正确的手机号码", phone.getError().toString());
        phone.setText("13700003333");
        save.performClick();
        assertEquals("请填写所在地区", ShadowToast.getTextOfLatestToast());
        pick(e, "北京市", "北京市", "海淀区");
        save.performClick();
        assertEquals("请填写详细地址", detail.getError().toString());
        detail.setText("中关村1号");
        post.setText("1000");
        save.performClick();
        assertEquals("请填写正确的邮编", post.getError().toString());
        // Running pending work before the last check ensures that any save already started would
        // have reached the server. The address must still be absent because no save passed
        // validation.
        idle();
        assertNull(gifts().getJSONObject("addresses").get(KEY));
    }

    /**
     * Reads the names of the BaseArea items in the picker dialog's list, in adapter order, so a
     * test can compare what the picker is showing at each level.
     */
    private static List<String> names(Dialog d) {
        ListAdapter adapter = ((ListView) d.findViewById(R.id.list_view)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((BaseArea) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void areaPickerWalksProvinceCityDistrict() {
        AddressEditActivity e = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        Dialog d = pick(e);
        assertEquals(Arrays.asList("北京市", "上海市", "广东省", "浙江省"), names(d));
        tapArea(d, "广东省");
        assertEquals("广东省", text(d, R.id.pro_tv));
        assertEquals("请选择", text(d, R.id.city_tv));
        assertEquals(Arrays.asList("广州市", "深圳市"), names(d));
        d.findViewById(R.id.area_tv).performClick();
        assertEquals(Arrays.asList("广州市", "深圳市"), names(d));
        d.findViewById(R.id.pro_tv).performClick();
        tapArea(d, "浙江省");
        tapArea(d, "宁波市");
        assertEquals("请选择", text(d, R.id.area_tv));
        assertEquals(Arrays.asList("海曙区", "鄞州区"), names(d));
        d.findViewById(R.id.city_tv).performClick();
        assertEquals(Arrays.asList("杭州市", "宁波市"), names(d));
        d.findViewById(R.id.area_tv).performClick();
        tapArea(d, "鄞州区");
        assertEquals("浙江省 宁波市 鄞州区", text(e, R.id.area));
        assertTrue(!d.isShowing());
    }
}
