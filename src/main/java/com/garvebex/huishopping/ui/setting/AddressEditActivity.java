/*
 * Form for a shipping address that validates the entries and sends them through AddressDao. When
 * the intent carries an AddressModel under "data", initData fills the form, builds province, city
 * and district models from it and keeps its address id for the save; otherwise that id stays null.
 * The region comes from a SelectAddressDialog whose complete callback sets the area text and all
 * three models. A server status of 1 shows a toast and closes the screen, and any other status
 * shows the server's message.
 */
package com.garvebex.huishopping.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.AddressModel;
import com.garvebex.huishopping.service.bean.BaseArea;
import com.garvebex.huishopping.service.bean.CityModel;
import com.garvebex.huishopping.service.bean.ProvinceModel;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.user.AddressDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.widget.SelectAddressDialog;

import info.hoang8f.widget.FButton;

public class AddressEditActivity extends BasePullToRefreshActivity implements View.OnClickListener {


    protected Toolbar toolbar;
    protected EditText name;
    protected EditText phoneNum;
    protected TextView area;
    protected EditText addressDetail;
    protected EditText postcode;
    protected FButton save;
    private ProvinceModel mPros;
    private CityModel mCity;
    private BaseArea mBaseArea;
    private String mName;
    private String mPhoneNum;
    private String mAddressDetail;
    private String mPostcode;
    private Context context;
    private AddressDao dao;
    private String addressid;
    private AddressModel addressModel;

    @Override
    protected int getLayoutResource() {
        return R.layout.address_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("收货地址");
        context = this;
        initView();
        initData();
    }

    /**
     * Created on first use and then reused for each save.
     */
    private AddressDao getDao() {
        if (dao == null) {
            dao = new AddressDao();
        }
        return dao;
    }

    private SelectAddressDialog dialog;

    /**
     * Built on the first tap of the area field and kept, so later taps show the same dialog
     * instance.
     */
    private SelectAddressDialog getDialog() {
        if (dialog == null) {
            dialog = new SelectAddressDialog(this) {
                @Override
                public void complete(ProvinceModel pro, CityModel city, BaseArea baseArea) {
                    area.setText(pro.getName() + " " + city.getName() + " " + baseArea.getName());
                    mPros = pro;
                    mCity = city;
                    mBaseArea = baseArea;
                }
            };
        }
        return dialog;

    }

    /**
     * Handles the two views registered in initView: the area field opens the region dialog and the
     * save button runs validation.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.area) {
            getDialog().show();
        } else if (view.getId() == R.id.save) {
            // Name and detail are kept as typed, while phone and postcode are trimmed before the
            // checks and the upload.
            mName = name.getText().toString();
            mPhoneNum = phoneNum.getText().toString().trim();
            mAddressDetail = addressDetail.getText().toString();
            mPostcode = postcode.getText().toString().trim();
            // Checks run in order and only the first failure is shown; a blank name with a bad
            // phone number reports just the name error. Only when every check passes is
            // postAddress called.
            if (TextUtils.isEmpty(mName.trim())) {
                name.setError("请填写收货人姓名");
            } else if (!Utility.isMobile(mPhoneNum)) {
                phoneNum.setError("请填写正确的手机号码");
            } else if (mPros == null) {
                showErr("请填写所在地区");
            } else if (TextUtils.isEmpty(mAddressDetail.trim())) {
                addressDetail.setError("请填写详细地址");
            } else if (!Utility.isPost(mPostcode)) {
                postcode.setError("请填写正确的邮编");
            }else postAddress();


        }
    }


    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        name = (EditText) findViewById(R.id.name);
        phoneNum = (EditText) findViewById(R.id.phone_num);
        area = (TextView) findViewById(R.id.area);
        area.setOnClickListener(this);
        addressDetail = (EditText) findViewById(R.id.address_detail);
        postcode = (EditText) findViewById(R.id.email);
        save = (FButton) findViewById(R.id.save);
        save.setOnClickListener(this);

    }

    private void initData() {
        // A missing extra leaves every field empty and mPros null.
        addressModel = (AddressModel) getIntent().getSerializableExtra("data");
        if (addressModel != null) {
            mPros = new ProvinceModel();
            mPros.setId(addressModel.getProvinceid());
            mPros.setName(addressModel.getProvincename());
            mCity = new CityModel();
            mCity.setName(addressModel.getCityname());
            mCity.setId(addressModel.getCityid());
            mBaseArea = new BaseArea();
            mBaseArea.setId(addressModel.getDistrictid());
            mBaseArea.setName(addressModel.getDistrictname());
            name.setText(addressModel.getName());
            phoneNum.setText(addressModel.getPhone());
            area.setText(mPros.getName() + " " + mCity.getName() + " " + mBaseArea.getName());
            addressDetail.setText(addressModel.getAddress());
            postcode.setText(addressModel.getPostcode());
            // Passed as the first argument of setAddress on save.
            addressid =addressModel.getAddress_id();
        }
    }


    private void postAddress() {
        // The province, city and district are each sent as both id and name.
        getDao().setAddress(addressid, mName, mPros.getId(), mPros.getName(), mCity.getId(), mCity.getName(),
                mBaseArea.getId(), mBaseArea.getName(), mAddressDetail, mPostcode, mPhoneNum, new RestHttpUtils.RestHttpHandler<FastBean>() {
                    @Override
                    public void onSuccess(FastBean result) {
                        // The loading dialog from onStart is dismissed on success and on failure;
                        // a failure shows no message.
                        dissmissDialog();
                        // A reply with any status other than 1 keeps the screen open so the form
                        // can be corrected.
                        if (result.getStatus() == 1) {
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else showErr(result.getInfo());
                    }

                    @Override
                    public void onStart() {
                        showLoading("正在保存地址");
                    }

                    @Override
                    public void onFailed() {
                        dissmissDialog();
                    }
                });
    }
}
