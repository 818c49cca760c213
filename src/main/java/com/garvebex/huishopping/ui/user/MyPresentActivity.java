/*
 * Shows the user's gift screen with two tappable rows and sends each tap to another screen.
 * onCreate sets the title, then initView makes this activity the click listener for both rows.
 * onClick tells the two rows apart by view id and opens either the exchange record, shown inside a
 * generic fragment host, or the address preview.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.setting.PreviewAddressActivity;

import org.apache.http.message.BasicNameValuePair;

public class MyPresentActivity extends BasePullToRefreshActivity implements View.OnClickListener{
    protected LinearLayout exchangeRecord;
    protected LinearLayout address;

    @Override
    protected int getLayoutResource() {
        return R.layout.mypresent_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("我的礼品");
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId()== R.id.exchange_record) {
            // The host activity is given the fragment's class name under the key "fragment", not
            // an instance of the fragment.
            IntentUtil.start_activity(this, CommonFragmentActivity.class, new BasicNameValuePair("fragment",ExchangeRecordFragment.class.getName()));
        } else if (view.getId()== R.id.address) {
            IntentUtil.start_activity(this, PreviewAddressActivity.class);
        }

    }

    /**
     * Looks up both rows in the layout named by getLayoutResource; taps reach onClick only after
     * this has run.
     */
    private void initView(){
        exchangeRecord = (LinearLayout) findViewById(R.id.exchange_record);
        exchangeRecord.setOnClickListener(this);
        address = (LinearLayout) findViewById(R.id.address);
        address.setOnClickListener(this);
    }
}
