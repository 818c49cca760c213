/*
 * Shows a list of Present rewards in a RecyclerView with load-more on and no header. Each row
 * shows an image, a title, a coin amount and an exchange button. Tapping the button runs exchange,
 * which acts only for a logged-in account. It either posts at once for type "coupon", or first
 * opens a DialogExchange asking for a QQ number, a phone number or an address check, chosen by
 * getHaveto. postdata sends the request through CouponDao.exchange and shows a success,
 * not-enough-coins or failure dialog based on the returned status and info. The inherited context
 * is cast to Activity for the login check and navigation, so it must be an Activity.
 */
package com.garvebex.huishopping.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.base.Present;
import com.garvebex.huishopping.service.dao.CouponDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.HeaderRecyclerViewAdapter;
import com.garvebex.huishopping.ui.browser.BaseWebViewActivity;
import com.garvebex.huishopping.ui.setting.PreviewAddressActivity;
import com.garvebex.huishopping.ui.widget.DialogExchange;

import info.hoang8f.widget.FButton;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PresentAdapter extends BaseRecyclerAdapter<Present> {

    public PresentAdapter(Context context, List<Present> objects) {
        super(context, objects);
        // Turns on the base adapter's load-more handling for this list.
        this.setUseLoadMore(true);
    }

    @Override
    public boolean useHeader() {
        // Returns false so the base adapter is told this list has no header row.
        return false;
    }

    @Override
    public HeaderRecyclerViewAdapter.BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View rootV = getLayoutInflater().inflate(R.layout.fuli_item,parent,false);
        return new ViewHolder(rootV);
    }

    /**
     * item is final so the click listener exchanges the Present bound here; the listener is set
     * again on every bind, so a recycled row acts on its current item.
     */
    private void setDataView(ViewHolder holder,final int position){
        final Present item=getItem(position);
        // Uses the image loader, display options and first-display listener inherited from the
        // base adapter.
        imageLoader.displayImage(item.getPic(),holder.iv,options,animateFirstListener);
        holder.tv_title.setText(item.getTitle());
        holder.coinNum.setText(item.getCopper());
        holder.exFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange(item);
            }
        });
    }
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // Expects holders made by onCreateBasicItemViewHolder, which always returns this
        // ViewHolder type.
        setDataView((ViewHolder) holder, position);
    }

    class ViewHolder extends HeaderRecyclerViewAdapter.BasicItemViewHolder{
        @InjectView(R.id.coupon_img)
        ImageView iv;
        @InjectView(R.id.title)
        TextView tv_title;
        @InjectView(R.id.coin_num)
        TextView coinNum;
        @InjectView(R.id.exchange_btn)
        FButton exFButton;
        public ViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor so all four fields are set before the first bind.
            ButterKnife.inject(this,itemView);
        }
    }

    /**
     * Without a logged-in account nothing happens. Coupons post with null info. Otherwise the
     * haveto value picks a dialog, and any value other than "qq", "phone" or "address" also shows
     * nothing.
     */
    private void exchange(final Present model) {
        if(LoginUtil.isAccountLogin((Activity)context)){
            // getType must not be null, since equals is called on it; getHaveto is compared from
            // the literal side, so null there just falls through.
            if(model.getType().equals("coupon")){
                postdata(model.getId(),model.getType(),null);
            }else if("qq".equals(model.getHaveto())){
                // suerAction receives the dialog's entered text, and that text is sent as info;
                // centerAction and intentAction do nothing here.
                final DialogExchange dialogExchange = new DialogExchange(context,1) {
                    @Override
                    public void centerAction() {

                    }
                    @Override
                    public void suerAction(String resultText) {
                        dismiss();
                        // Closes the input dialog first, then posts with the entered QQ number as
                        // info.
                        postdata(model.getId(),model.getType(),resultText.toString());
                    }
                    @Override
                    public void intentAction() {

                    }
                };
                dialogExchange.setTitle("你正在兑换\""+model.getTitle()+"\"");
                dialogExchange.setHint("请输入领取QQ号码");
                dialogExchange.setSureBtn("兑换");
                dialogExchange.show();
            }else if("phone".equals(model.getHaveto())){
                final DialogExchange dialogExchange = new DialogExchange(context,1) {
                    @Override
                    public void centerAction() {

                    }
                    @Override
                    public void suerAction(String resultText) {
                        dismiss();
                        // Same flow as the QQ case, with the entered phone number as info.
                        postdata(model.getId(),model.getType(),resultText.toString());
                    }
                    @Override
                    public void intentAction() {

                    }
                };
                dialogExchange.setTitle("你正在兑换\""+model.getTitle()+"\"");
                dialogExchange.setHint("请输入领取手机号");
                dialogExchange.setSureBtn("兑换");
                dialogExchange.show();
            }else if("address".equals(model.getHaveto())){
                // Address gifts send null info. centerAction opens PreviewAddressActivity so the
                // user can check the delivery address before confirming.
                final DialogExchange dialogExchange = new DialogExchange(context,4) {
                    @Override
                    public void centerAction() {
                        IntentUtil.start_activity((Activity)context,PreviewAddressActivity.class);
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
                dialogExchange.setTitle("你正在兑换\""+model.getTitle()+"\"");
                dialogExchange.setSureBtn("兑换");
                dialogExchange.setCenterbtn("请先确认收货地址>>");
                dialogExchange.show();
            }
        }
    }

    /**
     * onStart and onFailed are empty, so only onSuccess shows a dialog.
     */
    private void postdata(String id,String type,String info){

        CouponDao.exchange(id, type, info, new RestHttpUtils.RestHttpHandler<FastBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(FastBean result) {
                // Status 1 gets the success dialog, with the server's info shown as its note.
                if(result.getStatus()==1){
                    final DialogExchange dialogExchange = new DialogExchange(context,2) {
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
                    dialogExchange.setSureBtn("确定");
                    dialogExchange.setTitle("恭喜您兑换成功");
                    dialogExchange.setSomePs(result.getInfo());
                    dialogExchange.show();
                }else{
                    // Any other status is a failure. An info of exactly "铜币不足" (not enough coins)
                    // gets a mode 3 dialog; every other info is shown under a generic failure
                    // title.
                    if("铜币不足".equals(result.getInfo()))
                    {
                        final DialogExchange dialogExchange = new DialogExchange(context, 3) {
                            @Override
                            public void centerAction() {

                            }

                            @Override
                            public void suerAction(String resultText) {
                                dismiss();
                            }

                            @Override
                            public void intentAction() {
                                // Opens the coin-earning rules page in BaseWebViewActivity,
                                // passing its url and title as name-value pairs.
                                IntentUtil.start_activity((Activity)context,
                                        BaseWebViewActivity.class,
                                        new BasicNameValuePair("url","http://rules.example/new.php/Content-taskrule.html"),
                                        new BasicNameValuePair("title","规则"));
                            }
                        };
                        dialogExchange.setIntentText("如何赚取铜币？");
                        dialogExchange.setTitle("对不起，您的铜币不够了");
                        dialogExchange.setSureBtn("确定");
                        dialogExchange.show();
                    }else{
                        final DialogExchange dialogExchange = new DialogExchange(context, 2) {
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
                        dialogExchange.setSomePs(result.getInfo());
                        dialogExchange.setTitle("兑换失败");
                        dialogExchange.setSureBtn("确定");
                        dialogExchange.show();
                    }

                }

            }
        });
    }
}
