/*
 * Shows the user's delivery address, or an add-address prompt when there is none, and lets the
 * user add, edit or delete it. Each onResume fetches the address through a lazily created
 * AddressDao and stores it in addressModel. The edit and delete actions then read that field.
 * Every request shows a loading dialog in onStart and closes it in both onSuccess and onFailed.
 */
package com.garvebex.huishopping.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.AddressModel;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.user.AddressDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

/**
 * 查看地址
 */
public class PreviewAddressActivity extends BasePullToRefreshActivity implements View.OnClickListener {
    protected LinearLayout addressArea;
    protected TextView addAddress;
    protected TextView nameTv;
    protected TextView phoneTv;
    protected TextView addressTv;
    protected TextView deleteBtn;
    protected TextView editBtn;
    /**
     * Last address parsed from the server; it is what edit passes on and what delete removes by
     * id.
     */
    private AddressModel addressModel;

    @Override
    protected int getLayoutResource() {
        return R.layout.preview_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("收货地址");
        initView();
    }

    private AddressDao dao;

    /**
     * Created on the first call and then reused by both the load and the delete request.
     */
    private AddressDao getDao() {
        if (dao == null) {
            dao = new AddressDao();
        }
        return dao;
    }

    /**
     * Adding opens the editor with no extras, while editing passes the current address in the
     * "data" extra so the editor can fill in its fields.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address) {
            IntentUtil.start_activity(this, AddressEditActivity.class);
        } else if (v.getId() == R.id.delete_btn) {
            delete();
        } else if (v.getId() == R.id.edit_btn) {
            Bundle data = new Bundle();
            data.putSerializable("data", addressModel);
            IntentUtil.start_activity(this, AddressEditActivity.class, data);
        }
    }

    /**
     * Runs in onCreate so the views exist before onResume starts initData, whose callbacks write
     * to them.
     */
    private void initView() {
        addAddress = (TextView) findViewById(R.id.add_address);
        addAddress.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        deleteBtn = (TextView) findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);
        addressArea = (LinearLayout) findViewById(R.id.address_area);
    }

    /**
     * Status 1 carries the address as JSON in getData(), status -2 means the user has no address,
     * and any other status shows the server's info message. After either no-address branch or the
     * address branch, exactly one of addAddress and addressArea is visible.
     */
    private void initData() {
        getDao().getAddress(new RestHttpUtils.RestHttpHandler<CouponJson>() {

            @Override
            public void onSuccess(CouponJson data) {
                dissmissDialog();
                if (data.getStatus() == 1) {
                    // A parse failure is printed rather than thrown, so the code still reaches the
                    // null check below.
                    try {
                        addressModel = JSON.parseObject(data.getData(), AddressModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (addressModel == null) {//无地址
                        addAddress.setVisibility(View.VISIBLE);
                        addressArea.setVisibility(View.GONE);
                    } else {
                        addAddress.setVisibility(View.GONE);
                        addressArea.setVisibility(View.VISIBLE);
                        nameTv.setText(addressModel.getName());
                        phoneTv.setText(addressModel.getPhone());
                        // The parts are joined with no separator, so province, city, district and
                        // street read as one run of text.
                        addressTv.setText(addressModel.getProvincename() + addressModel.getCityname() + addressModel.getDistrictname() +
                                addressModel.getAddress()
                        );
                    }
                } else if (data.getStatus() == -2) {//无地址
                    addAddress.setVisibility(View.VISIBLE);
                    addressArea.setVisibility(View.GONE);
                } else {
                    showErr(data.getInfo());
                }
            }

            @Override
            public void onStart() {
                showLoading("正在加载数据");
            }

            @Override
            public void onFailed() {
                dissmissDialog();
            }
        });
    }

    /**
     * Sends the id of the shown address. On status 1 the screen switches to the add prompt without
     * reloading; any other status shows the server's message.
     */
    private void delete() {
        getDao().deleteAddress(addressModel.getAddress_id(), new RestHttpUtils.RestHttpHandler<FastBean>() {

            @Override
            public void onSuccess(FastBean data) {
                dissmissDialog();
                if (data.getStatus() == 1) {
                    addAddress.setVisibility(View.VISIBLE);
                    addressArea.setVisibility(View.GONE);
                } else {
                    showErr(data.getInfo());
                }
            }

            @Override
            public void onStart() {
                showLoading("正在删除");
            }

            @Override
            public void onFailed() {
                dissmissDialog();
            }
        });
    }


    /**
     * Loading here rather than in onCreate refreshes the screen each time the user comes back from
     * AddressEditActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

}
