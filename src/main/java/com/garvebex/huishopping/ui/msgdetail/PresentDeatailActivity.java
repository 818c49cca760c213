/*
 * Shows one gift's details and lets a logged-in user exchange it. onCreate binds the views, reads
 * the Present passed as the "model" extra and requests its detail by id. On success the JSON data
 * becomes a PresentDetail in bean, which fills the image, title, level, dates and price, and the
 * description HTML is rendered into a WebView. The base class's loading view shows load, done or
 * failed, and onReload repeats the request. The exchange button runs doExchange, which may open a
 * dialog for a QQ number, a phone number or an address check; postdata then sends the exchange and
 * shows a result dialog.
 */
package com.garvebex.huishopping.ui.msgdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.base.config.AppConfigs;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.base.Present;
import com.garvebex.huishopping.service.bean.detail.PresentDetail;
import com.garvebex.huishopping.service.dao.CouponDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.anim.AnimateFirstDisplayListener;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.content.CommonUtil;
import com.garvebex.huishopping.support.utils.content.TimeUtil;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.browser.BaseWebViewActivity;
import com.garvebex.huishopping.ui.setting.PreviewAddressActivity;
import com.garvebex.huishopping.ui.view.asynimagewebview.Parser;
import com.garvebex.huishopping.ui.view.asynimagewebview.WebViewHelper;
import com.garvebex.huishopping.ui.widget.DialogExchange;

import info.hoang8f.widget.FButton;

import org.apache.http.message.BasicNameValuePair;

public class PresentDeatailActivity extends BasePullToRefreshActivity implements View.OnClickListener {

    @InjectView(R.id.btn_msg_detail_goto_browser)
    FButton tv_goto;
    @InjectView(R.id.tv_mycoupon_pass) TextView tv_pass;
    @InjectView(R.id.iv_coupon_intro)
    ImageView iv_msg;
    @InjectView(R.id.tv_coupon_detail_title) TextView tv_title;
    @InjectView(R.id.tv_coupon_detail_price) TextView tv_price;
    @InjectView(R.id.tv_coupon_buy_level) TextView tv_lv;
    @InjectView(R.id.tv_coupon_limit_whole) TextView tv_whole;
    @InjectView(R.id.tv_coupon_use_start_time) TextView tv_start_time;
    @InjectView(R.id.tv_coupon_use_end_time) TextView tv_end_time;
    @InjectView(R.id.tv_coupon_get_end_time) TextView tv_get_end_time;
    @InjectView(R.id.tv_coupon_limit_new) TextView tv_limit_new;
    @InjectView(R.id.tv_coupon_useinfo)
    WebView coupon_use;

    /**
     * Its id keys the detail request; its id, type, haveto and title drive the exchange.
     */
    private Present presentModel;

    private CouponDao dao;
    /**
     * Null until the first successful fetch; onClick refuses to exchange while it is null.
     */
    private PresentDetail bean;
    /**
     * Dialogs are built with it, and it is cast to Activity to start other screens.
     */
    private Context context;
    private WebViewHelper webViewHelper;


    /**
     * Requires bean to be set.
     */
    private void RefreshViewData(){
        setViewData(bean);
        BuildFeildViewData();
    }
    private void doGetDetail() {

        // Uses the static request, not getDao's instance. onFailed leaves bean unchanged, so a
        // failed reload after a success keeps the old data on screen.
        CouponDao.getdetail(presentModel.getId(), new RestHttpUtils.RestHttpHandler<CouponJson>(){

            @Override
            public void onStart() {
                getView_load().onLoad();
            }

            @Override
            public void onSuccess(CouponJson result) {
                // fastjson maps the response's data string onto PresentDetail; the views are
                // filled before the loading view is told the load is done.
                bean = JSON.parseObject(result.getData(),
                        PresentDetail.class);
                RefreshViewData();
                getView_load().onDone();
            }

            @Override
            public void onFailed() {
                getView_load().onFaied();
            }

        });
    }



    /**
     * Creates the CouponDao on first call and returns that same one afterwards.
     */
    public CouponDao getDao(){
        if(dao==null)
            dao = new CouponDao(this);
        return dao;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("礼品详情");
        context=this;
        // Injection must come before BuildViewData, since the request's callbacks write into these
        // views.
        ButterKnife.inject(this);
        // The intent must carry a Present under "model", because doGetDetail reads its id.
        presentModel = (Present) getIntent().getSerializableExtra("model");
        BuildViewData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; after recreation onCreate fetches the detail again.
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.btn_msg_detail_goto_browser)
    @Override
    public void onClick(View v) {
        // iv_msg also has this listener but falls to default. Only the exchange button acts, and
        // only once bean is loaded; before that a short wait toast appears.
        if(bean!=null)
            switch(v.getId()){
                case R.id.btn_msg_detail_goto_browser:
                    doExchange(presentModel);
                    break;
                default:
                    break;
            }
       else{
           Toast.makeText(this,"数据加载中，请稍等",Toast.LENGTH_SHORT).show();
        }
    }

    private void BuildFeildViewData() {
        BuildViewCoupon();
    }

    private void BuildViewData() {
        doGetDetail();
    }

    private void setViewData(final PresentDetail bean){
        imageLoader.displayImage(bean.getImage(), iv_msg,
                AppConfigs.IMG_MIDDLEOPTIONS,
                new AnimateFirstDisplayListener());
        iv_msg.setOnClickListener(this);
        // Always true here, since setViewData runs only after bean is set.
        iv_msg.setClickable(this.bean!=null);
        tv_title.setText(bean.getTitle());

        parse(bean.getDescription());

    }
    private void BuildViewCoupon(){

        // tv_whole and tv_limit_new are hidden whatever the data holds.
        tv_whole.setVisibility(View.GONE);
        // minlevel and the time fields must be decimal integer strings or parseInt throws.
        // minlevel "3" shows "Lv 3以上"; "0" shows the no-limit text.
        if(Integer.parseInt(bean.getMinlevel())!=0){
            CommonUtil.formatTextView(tv_lv, "Lv "+ bean.getMinlevel()+"以上");
        }else{
            CommonUtil.formatTextView(tv_lv, "无限制");
        }
        tv_limit_new.setVisibility(View.GONE);
        CommonUtil.formatTextView(tv_get_end_time, TimeUtil.getDate(Integer.parseInt(bean.getEndtime())));
        // The use start and end dates show only when iscard is 1; any other value hides both.
        if(bean.getIscard()==1){
            CommonUtil.formatTextView(tv_start_time, TimeUtil.getDate(Integer.parseInt(bean.getUsestarttime())));
            CommonUtil.formatTextView(tv_end_time, TimeUtil.getDate(Integer.parseInt(bean.getUseendtime())));
        }else{
            tv_start_time.setVisibility(View.GONE);
            tv_end_time.setVisibility(View.GONE);
        }
        CommonUtil.formatTextView(tv_price, bean.getCopper());
        tv_goto.setText(getString(R.string.msg_gotoExchange));
    }

    @Override
    public void onReload() {
        doGetDetail();
     }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loading view after the base teardown, then drops the reference.
        getView_load().onDestroy();
        view_load = null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.present_detail;
    }

    /**
     * Nothing further happens here if the user is not logged in. A coupon is exchanged straight
     * away; otherwise nothing happens if haveto is not "qq", "phone" or "address".
     */
    private void doExchange(final Present model) {
        if(LoginUtil.isAccountLogin(PresentDeatailActivity.this)){
            // The coupon check comes first, so a coupon posts with no info even if its haveto
            // names qq, phone or address.
            if("coupon".equals(model.getType())){
                postdata(model.getId(),model.getType(),null);
            }else if("qq".equals(model.getHaveto())){
                DialogExchange d=new DialogExchange(context,1){
                    @Override
                    public void centerAction() {

                    }

                    @Override
                    public void suerAction(String resultText) {
                        // The dialog closes before the request, and the typed text is sent as the
                        // info.
                        dismiss();
                        postdata(model.getId(),model.getType(),resultText.toString());
                    }

                    @Override
                    public void intentAction() {

                    }
                };
                d.setTitle("你正在兑换\""+model.getTitle()+"\"");
                d.setHint("请输入领取QQ号码");
                d.setSureBtn("兑换");
                d.show();
            }else if("phone".equals(model.getHaveto())){
                DialogExchange d=new DialogExchange(context,1){
                    @Override
                    public void centerAction() {

                    }

                    @Override
                    public void suerAction(String resultText) {
                        dismiss();
                        postdata(model.getId(),model.getType(),resultText.toString());
                    }

                    @Override
                    public void intentAction() {

                    }
                };
                d.setTitle("你正在兑换\""+model.getTitle()+"\"");
                d.setHint("请输入领取手机号");
                d.setSureBtn("兑换");
                d.show();
            }else if("address".equals(model.getHaveto())){
                // Its center button opens PreviewAddressActivity; confirming posts with no info,
                // so no address text is sent from here.
                DialogExchange d=new DialogExchange(context,4){
                    @Override
                    public void centerAction() {
                        IntentUtil.start_activity((Activity)context, PreviewAddressActivity.class);
                    }

                    @Override
                    public void suerAction(String resultText) {
                        dismiss();
                        postdata(model.getId(),model.getType(),null);
                    }

                    @Override
                    public void intentAction() {

                    }
                };
                d.setTitle("你正在兑换\""+model.getTitle()+"\"");
                d.setSureBtn("兑换");
                d.setCenterbtn("请先确认收货地址>>");
                d.show();
            }



        }


    }

    /**
     * downloadHtml hands the given HTML to Parser, so nothing is fetched. Each call makes a new
     * WebViewHelper that renders into coupon_use, and the title line needs bean set.
     */
    public void parse(String html) {
        Parser mParser = new Parser(null, coupon_use,this){

            @Override
            public String downloadHtml() {
                return html;
            }
        };
        webViewHelper = new WebViewHelper(this);
        webViewHelper.execute(coupon_use, mParser);
        webViewHelper.setTitle(bean.getTitle());
    }

    /**
     * info is null for coupons and address exchanges, and holds the typed text for QQ or phone.
     */
    private void postdata(String id,String type,String info){
        CouponDao.exchange(id,type,info,new RestHttpUtils.RestHttpHandler<FastBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FastBean result) {
             // Status 1 is tested first, so a success whose info matches the copper text still
             // gets the success dialog, with the server's info as its note.
             if(result.getStatus()==1){
                 DialogExchange d=new DialogExchange(context,2) {
                     @Override
                     public void centerAction() {

                     }


                     @Override
                     public void suerAction(String resultText) {
                         dismiss();
                     }

                     @Override
                     public void intentAction() {

                     }
                 };
                 d.setSureBtn("确定");
                 d.setTitle("恭喜您兑换成功");
                 d.setSomePs(result.getInfo());
                 d.show();

             }else if("铜币不足".equals(result.getInfo())){
                 DialogExchange d=new DialogExchange(context,3){

                     @Override
                     public void centerAction() {

                     }

                     @Override
                     public void suerAction(String resultText) {
                         dismiss();
                     }

                     @Override
                     public void intentAction() {
                         IntentUtil.start_activity((Activity)context, BaseWebViewActivity.class,
                                 new BasicNameValuePair("url", "http://a.shop.example/new.php/Content-taskrule.html"),new BasicNameValuePair("title", "规则"));
                     }
                 };
                 d.setIntentText("如何赚取铜币？");
                 d.setTitle("对不起，您的铜币不够了");
                 d.setSureBtn("确定");
                 d.show();
             }else{
                 DialogExchange d=new DialogExchange(context,2) {
                     @Override
                     public void centerAction() {

                     }


                     @Override
                     public void suerAction(String resultText) {
                         dismiss();
                     }

                     @Override
                     public void intentAction() {

                     }
                 };
                 d.setSomePs(result.getInfo());
                 d.setTitle("兑换失败");
                 d.setSureBtn("确定");
                 d.show();

             }
            }

            @Override
            public void onFailed() {

            }
        });

    }
}
