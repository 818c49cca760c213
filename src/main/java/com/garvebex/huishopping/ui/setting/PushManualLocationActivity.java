/*
 * Opens an address dialog at once, and again whenever choose_area is tapped. When the dialog
 * completes, the province, city and area names are joined and posted on the main-thread bus, and
 * the activity ends with RESULT_OK.
 */
package com.garvebex.huishopping.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.BaseArea;
import com.garvebex.huishopping.service.bean.CityModel;
import com.garvebex.huishopping.service.bean.ProvinceModel;
import com.garvebex.huishopping.support.component.bus.LocationChooseEvent;
import com.garvebex.huishopping.support.component.bus.MainThreadBusProvider;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;
import com.garvebex.huishopping.ui.widget.SelectAddressDialog;

/**
 * Lets the user choose the push location (province, city, district) by hand. The choice goes out
 * as a LocationChooseEvent and the screen closes.
 */
public class PushManualLocationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SelectAddressDialog dialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.push_manual_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("选择位置");
        findViewById(R.id.choose_area).setOnClickListener(this);
        dialog = new SelectAddressDialog(this) {
            @Override
            public void complete(ProvinceModel pro, CityModel cit, BaseArea area) {
                // The names are joined without a separator: names A, B and C are posted as "ABC".
                MainThreadBusProvider.getInstance().post(new LocationChooseEvent(pro.getName() + cit.getName() + area.getName()));
                setResult(RESULT_OK);
                finish();
            }
        };
        // Shown at creation so the choice starts immediately; if the dialog is dismissed, tapping
        // choose_area shows the same instance again.
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.show();
    }
}
