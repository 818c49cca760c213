/*
 * Opens a bottom dialog with two hour pickers set to the saved quiet start and end. OK saves both
 * values, passes them to UpushUtity, and, when the host is XPushSettingActivity, refreshes its
 * display and sends them. Both buttons then close the dialog. The pickers are filled in the
 * constructor, so an instance shows the values saved when it was built.
 */
package com.garvebex.huishopping.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.support.component.upush.UpushUtity;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.setting.XPushSettingActivity;

/**
 * Picks the quiet hours' start and end (whole hours). OK saves them, hands them to the push agent,
 * and lets the settings screen show and send them.
 */
public class DialogNumpicker implements View.OnClickListener {

    private final Activity activity;
    private final Dialog dialog;
    private final NumberPicker start, end;

    public DialogNumpicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.BottomDialog);
        dialog.setContentView(R.layout.dialog_numpicker);
        start = initPicker(R.id.start_picker, SharePrefUtility.getPushStartTime());
        end = initPicker(R.id.end_picker, SharePrefUtility.getPushEndTime());
        dialog.findViewById(R.id.ok).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private NumberPicker initPicker(int id, int value) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        // The pickers yield only whole hours 0 to 23.
        picker.setMinValue(0);
        picker.setMaxValue(23);
        picker.setValue(value);
        return picker;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            int startH = start.getValue();
            // End may be earlier than start, for example 22 and 7. The values are passed on as
            // picked, without reordering.
            int endH = end.getValue();
            SharePrefUtility.setPushTime(startH, endH);
            UpushUtity.setSlientTime(startH, endH);
            // Other hosts get only the saved and pushed values.
            if (activity instanceof XPushSettingActivity) {
                ((XPushSettingActivity) activity).refrshSetTime(startH, endH, true);
                ((XPushSettingActivity) activity).postQuiteTime(startH + "", endH + "");
            }
        }
        // Cancel and OK both end here, and cancel saves nothing.
        dialog.dismiss();
    }
}
