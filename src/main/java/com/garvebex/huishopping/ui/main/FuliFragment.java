/*
 * Shows a two-column grid of Present items paged from CouponDao and filtered through a popup type
 * picker. Above it sits a sign-in panel with a seven-day strip, a coin count and an optional gift
 * reward. onCreateView runs initView, which binds the fields, and then initData, which uses them.
 * The list goes through the base class's refresh and load-more cycle into getData. getSignInfo
 * redraws the panel and sets signState, which decides what the sign button does.
 */
package com.garvebex.huishopping.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectViews;

import com.alibaba.fastjson.JSON;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.CouponList;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.base.Present;
import com.garvebex.huishopping.service.bean.user.NewSignModel;
import com.garvebex.huishopping.service.bean.user.ShareInfoModel;
import com.garvebex.huishopping.service.bean.user.SignInfoModel;
import com.garvebex.huishopping.service.dao.CouponDao;
import com.garvebex.huishopping.service.dao.user.UserCenterDao;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.adapter.PoplistAdapter;
import com.garvebex.huishopping.ui.adapter.PresentAdapter;
import com.garvebex.huishopping.ui.base.BaseRecycleViewFragment;
import com.garvebex.huishopping.ui.msgdetail.CouponDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.PresentDeatailActivity;
import com.garvebex.huishopping.ui.user.ShareActivity;
import com.garvebex.huishopping.ui.view.MyScrollView;
import com.garvebex.huishopping.ui.widget.DialogExchange;
import com.garvebex.huishopping.ui.widget.LoadStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FuliFragment extends BaseRecycleViewFragment<Present> {
    /**
     * Backing list handed to the adapter in initData.
     */
    private List<Present> items_list = new ArrayList<Present>();
    /**
     * Created on first use by getDao and kept afterwards, so the page set on it is read by the
     * next getPresent call.
     */
    private CouponDao dao;
    /**
     * Built on the first picker click and reused on later clicks.
     */
    private PopupWindow popupWindow;
    /**
     * Picker labels (virtual gifts, physical gifts, coupons); positions 0, 1 and 2 map to pType 2,
     * 3 and 1 in the picker's item listener.
     */
    private String[] sxList = new String[]{"虚拟礼品", "实物礼品", "优惠券"};
    protected Toolbar toolbar;
    protected LinearLayout spinnerArea, signBtn;
    protected TextView typeName, coinNum, signText, signPs, luckyPs;
    protected ObservableRecyclerView commonRecyclerview;
    protected SwipeRefreshLayout ptrLayout;
    protected View rootView, gift;
    /**
     * pType starts at 2, matching the first picker label. signState starts at 4, which the sign
     * button's switch ignores, so a tap does nothing until getSignInfo stores the server's step.
     */
    private int pType = 2, signState = 4;
    private Animation animation;
    /**
     * True while the gift animation runs, so repeated sign-info refreshes don't restart it;
     * cleared when the gift is tapped.
     */
    private boolean isPlaying;
    protected MyScrollView myScroll;
    /**
     * Five connector segments between six day points, with seven day labels; refreshDay colours
     * and shows them by index.
     */
    @InjectViews({R.id.line_0, R.id.line_1, R.id.line_2, R.id.line_3, R.id.line_4})
    View[] lines;
    @InjectViews({R.id.point_0, R.id.point_1, R.id.point_2, R.id.point_3, R.id.point_4, R.id.point_5})
    View[] points;
    @InjectViews({R.id.ps_0, R.id.ps_1, R.id.ps_2, R.id.ps_3, R.id.ps_4, R.id.ps_5, R.id.ps_6})
    TextView[] textViews;

    public FuliFragment() {
        layout_res = R.layout.fuli_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView needs the inflated tree and initData needs initView's fields, so the steps run
        // in this order.
        rootView = super.onCreateView(inflater, null, savedInstanceState);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so getResult receives ResultEvent posts
        // for the fragment's whole life, not just while a view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh also reloads the sign panel, not only the list.
        getSignInfo();
    }

    @Override
    public void onReload() {
        super.onReload();
        loadData();
    }

    private void initData() {
        toolbar.setTitle("福利");
        mAdapter = new PresentAdapter(getActivity(), items_list);
        mAdapter.setData(items_list);
        mAdapter.setOnItemClickListener(this);
        getListView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
        getListView().setAdapter(mAdapter);
        // The grid's own scroll listener is cleared; paging is driven by the outer MyScrollView
        // listener below.
        getListView().setOnScrollListener(null);
        myScroll.setOnScrollListtener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getListView()
                        .getLayoutManager();
                // Load-more only fires when the adapter uses it and is neither loading nor in
                // error, which stops duplicate requests while one is in flight.
                if (FuliFragment.this.mAdapter.isUseLoadMore() && FuliFragment.this.mAdapter.getmState() != LoadStatus.Loading
                        && FuliFragment.this.mAdapter.getmState() != LoadStatus.err) {
                    // Only downward scrolls count, where the new offset y is larger than oldy.
                    if (y > oldy) {
                        int totalItemCount = FuliFragment.this.mAdapter.getItemCount();
                        View contentView = scrollView.getChildAt(0);
                        // Bottom reached when the content height fits within scroll offset plus
                        // viewport: content 2000, viewport 800, scrollY 1200 gives 2000 <= 2000,
                        // so the next page loads.
                        if (contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            // An empty adapter never loads more; the first page comes from
                            // onStartRefresh.
                            if (totalItemCount > 0) {
                                onLoadMore();
                            }
                        }
                    }
                }

            }
        });
        // Starts the first load only when the adapter has no items yet.
        if (mAdapter.getData() != null && mAdapter.getData().size() == 0) {
            onStartRefresh();
        }
        spinnerArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    View view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.shaixuan_pop, null);
                    ListView listView = (ListView) view
                            .findViewById(R.id.list_pop);
                    listView.setAdapter(new PoplistAdapter(getActivity(), sxList));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions are mapped to server types in the order of sxList.
                            if (position == 0) {
                                pType = 2;
                            } else if (position == 1) {
                                pType = 3;
                            } else if (position == 2) {
                                pType = 1;
                            }
                            typeName.setText(sxList[position]);
                            // Paging restarts at page 1 for the new type before the refresh.
                            mPage = 1;
                            onStartRefresh();
                            popupWindow.dismiss();
                        }
                    });
                    // Width is 117 dp converted to pixels, height wraps its content, and the last
                    // argument makes the popup focusable.
                    popupWindow = new PopupWindow(view,
                            Utility.dip2px(getActivity(), 117), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                }

                // The background is reapplied on every click, including when the popup already
                // exists.
                popupWindow.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.white_bg_gray_line));
                popupWindow.showAsDropDown(spinnerArea);
            }
        });
        // Replaces the listener set in initView, because initData runs after it. Logged-in users
        // sign at step 0 or share at step 1, and any other step does nothing.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isAccountLogin(getActivity())) {
                    switch (signState) {
                        case 0:
                            sign();
                            break;
                        case 1:
                            share();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Lazily builds the DAO with the current activity; it needs the fragment attached on first
     * call.
     */
    public CouponDao getDao() {
        if (dao == null) {
            dao = new CouponDao(getActivity());
        }
        return dao;
    }

    @Override
    protected void getData(final int type) {
        // The page goes onto the shared DAO before each request, so getPresent fetches mPage of
        // the current pType.
        getDao().setPage(mPage);
        getDao().getPresent(pType, new RestHttpUtils.RestHttpHandler<CouponJson>() {
            @Override
            public void onSuccess(CouponJson result) {

                List<Present> itemsList = null;
                // The response is nested: data parses to a CouponList whose linklist string parses
                // to the Present list. A parse error is logged and leaves itemsList null, and that
                // null is still passed to OnCallBack with the request type.
                try {
                    CouponList couponList = JSON.parseObject(
                            result.getData(), CouponList.class);
                    itemsList = JSON.parseArray(couponList.getLinklist(),
                            Present.class);
                } catch (Exception e) {
                    AppLogger.e(e.getMessage());
                    e.printStackTrace();
                }
                OnCallBack(type, itemsList);
            }

            @Override
            public void onStart() {
                OnStart(type);
            }

            @Override
            public void onFailed() {
                // A network failure goes to netWorkErr instead of OnCallBack.
                netWorkErr();
            }
        });
    }


    /**
     * Looks up the panel and list views by id from the inflated root; initData depends on every
     * field set here.
     */
    private void initView(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        spinnerArea = (LinearLayout) rootView.findViewById(R.id.spinner_area);
        commonRecyclerview = (ObservableRecyclerView) rootView.findViewById(R.id.common_recyclerview);
        ptrLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        signBtn = (LinearLayout) rootView.findViewById(R.id.sign_btn);
        // This listener is replaced by initData's sign button listener before onCreateView
        // returns.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.start_activity(getActivity(), ShareActivity.class);
            }
        });
        typeName = (TextView) rootView.findViewById(R.id.type_name);
        myScroll = (MyScrollView) rootView.findViewById(R.id.my_scroll);
        coinNum = (TextView) rootView.findViewById(R.id.coin_num);
        gift = rootView.findViewById(R.id.gift_img);
        signText = (TextView) rootView.findViewById(R.id.sign_text);
        signPs = (TextView) rootView.findViewById(R.id.sign__ps);
        luckyPs = (TextView) rootView.findViewById(R.id.lucky_ps);
        // The grid is made non-focusable inside MyScrollView.
        commonRecyclerview.setFocusable(false);

    }

    @Override
    public void OnItemClick(int position) {
        super.OnItemClick(position);

        // Coupons open by id. Other gifts pass the whole Present, so Present must be
        // Serializable.
        if ("coupon".equals(mAdapter.getData().get(position).getType())) {
            IntentUtil.start_activity(getActivity(),
                    CouponDetailActivity.class,
                    new BasicNameValuePair("id", mAdapter.getData()
                            .get(position).getId()));
        } else {
            Bundle data = new Bundle();
            data.putSerializable("model", mAdapter.getData().get(position));
            IntentUtil.start_activity(getActivity(), PresentDeatailActivity.class, data);
        }
    }

    /**
     * Posts a sign-in. On status 1 it shows the returned copper count and marks the account as
     * signed; otherwise it toasts the server's message. A parse error toasts a sign-in failure.
     * Every success callback then reloads sign info so signState and the label move on, while a
     * network failure changes nothing.
     */
    private void sign() {
        UserCenterDao.newSign(new RestHttpUtils.RestHttpHandler<FastBean>() {

            @Override
            public void onSuccess(FastBean result) {
                try {
                    if (result.getStatus() == 1) {
                        NewSignModel model = JSON.parseObject(result.getData(), NewSignModel.class);
                        coinNum.setText(model.getCopper() + "");
                        XApplication.getInstance().getAccountBean().setIsSign(true);

                    } else {
                        Toast.makeText(getActivity(), result.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
                }

                FuliFragment.this.getSignInfo();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Requests share content. ShareActivity opens with the raw data JSON under key "data" only
     * when status is 1 and text1 is non-empty; otherwise a toast. signState is not changed here,
     * only on the next getSignInfo call.
     */
    private void share() {
        UserCenterDao.getShareInfo(new RestHttpUtils.RestHttpHandler<CouponJson>() {

            @Override
            public void onSuccess(CouponJson result) {
                if (result.getStatus() == 1) {
                    ShareInfoModel model = JSON.parseObject(result.getData(), ShareInfoModel.class);
                    if (!TextUtils.isEmpty(model.getText1())) {
                        IntentUtil.start_activity(getActivity(), ShareActivity.class, new BasicNameValuePair("data", result.getData()));
                    } else {
                        Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), result.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Skipped when no account is logged in, leaving the panel as it is. On status 1 with a parsed
     * model it redraws the strip, stores the step, fills the texts and shows luckyPs only when
     * luckyuser is non-empty.
     */
    private void getSignInfo() {
        if (LoginUtil.isAccountLogin()) {
            UserCenterDao.getSignInfo(new RestHttpUtils.RestHttpHandler<CouponJson>() {
                @Override
                public void onSuccess(CouponJson result) {
                    if (result.getStatus() == 1) {
                        final SignInfoModel model = JSON.parseObject(result.getData(), SignInfoModel.class);
                        if (null != model) {
                            refreshDay(model.getSigntimes());
                            // signState drives both the label below and the sign button's switch.
                            // Step 0 reads sign, 1 share, 2 signed, and any other value leaves the
                            // label unchanged.
                            signState = model.getConductstep();
                            signPs.setText(model.getConducttext());
                            coinNum.setText(model.getCopper());
                            if (TextUtils.isEmpty(model.getLuckyuser())) {
                                luckyPs.setVisibility(View.GONE);
                            } else {
                                luckyPs.setText(model.getLuckyuser());
                                luckyPs.setVisibility(View.VISIBLE);
                            }
                            if (signState == 0) {
                                signText.setText("签到");
                            } else if (signState == 1) {
                                signText.setText("分享");
                            } else if (signState == 2) {
                                signText.setText("已签到");
                            }
                            // With hasgift 1 the gift image shows. Tapping it stops the animation,
                            // hides it, clears isPlaying and opens the phone-number dialog titled
                            // with gifttxt.
                            if (model.getHasgift() == 1) {
                                gift.setVisibility(View.VISIBLE);
                                gift.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gift.clearAnimation();
                                        gift.setVisibility(View.GONE);
                                        isPlaying = false;
                                        getGift(model.getGifttxt());
                                    }
                                });
                                // Without this guard every call from onResume, onRefresh or
                                // onHiddenChanged would restart the animation.
                                if (!isPlaying) {
                                    isPlaying = true;
                                    animation = AnimationUtils.loadAnimation(getActivity(),
                                            R.anim.gift_anim);
                                    gift.startAnimation(animation);
                                }
                            } else {
                                gift.clearAnimation();
                                gift.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getSignInfo();
    }

    private void refreshDay(int day) {
        // From day 7 on the strip slides: every segment is yellow, every point shows, and the
        // labels run from day-5 to day+1 with only the last one gray. For day 10 the labels are 5
        // to 11 days, and day 11 is gray.
        if (day >= 7) {
            for (View v : lines) {
                v.setBackgroundResource(R.color.line_yellow);
            }
            for (View v : points) {
                v.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < textViews.length; i++) {
                // The sum is worked out left to right before the suffix is joined, so day 10 with
                // i 0 gives "5天".
                textViews[i].setText(day - 5 + i + "天");
                if (i < 6) {
                    textViews[i].setTextColor(getResources().getColor(R.color.line_yellow));
                } else {
                    textViews[i].setTextColor(getResources().getColor(R.color.text_gray_yellow));
                }
            }
        } else {
            // Below 7 the labels stay at 1 to 7 days. For day 3, segments 0 and 1 turn yellow (i <
            // day-1), points 0 to 2 show, and the first three labels are yellow. Day 0 or less
            // leaves everything gray with no points.
            int i = 0;
            for (i = 0; i < lines.length; i++) {
                if (i < day - 1) {
                    lines[i].setBackgroundResource(R.color.line_yellow);
                } else {
                    lines[i].setBackgroundResource(R.color.line_gray_yellow);
                }
            }
            for (i = 0; i < points.length; i++) {
                if (i < day) {
                    points[i].setVisibility(View.VISIBLE);
                } else {
                    points[i].setVisibility(View.GONE);
                }
            }
            for (i = 0; i < textViews.length; i++) {
                textViews[i].setText(i + 1 + "天");
                if (i < day) {
                    textViews[i].setTextColor(getResources().getColor(R.color.line_yellow));
                } else {
                    textViews[i].setTextColor(getResources().getColor(R.color.text_gray_yellow));
                }
            }
        }
    }

    /**
     * Opens a phone-number dialog whose title is the gift text.
     */
    private void getGift(String text) {
        DialogExchange dialogExchange = new DialogExchange(getActivity(), 1) {

            @Override
            public void intentAction() {
            }

            @Override
            public void suerAction(String resultText) {
                // Submit trims the input. If Utility.isMobile accepts it, the dialog closes and
                // the gift is claimed, toasting success or the server's message. Otherwise the
                // dialog stays open and a toast asks for a valid number.
                if (Utility.isMobile(resultText.trim())) {
                    dismiss();
                    UserCenterDao.getGift(resultText.trim(), new RestHttpUtils.RestHttpHandler<FastBean>() {

                        @Override
                        public void onSuccess(FastBean result) {
                            if (result.getStatus() == 1) {
                                Toast.makeText(getActivity(), "领取成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), result.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void centerAction() {
            }
        };
        dialogExchange.setTitle(text);
        dialogExchange.setHint("请输入手机号");
        dialogExchange.setSureBtn("提交");
        // Red note saying gifted data traffic arrives within 1 to 7 working days.
        dialogExchange.setRedPs("（特别说明：赠送流量将在1~7个工作日到账）");
        dialogExchange.show();
    }

    @Subscribe
    public void getResult(ResultEvent event) {
        // A ResultEvent with code 5 scrolls the panel back to the top; other codes are ignored.
        if (event.getCode() == 5) {
            // post queues the scroll on the view's message queue instead of scrolling inside the
            // event callback.
            myScroll.post(new Runnable() {
                @Override
                public void run() {
                    myScroll.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching fragments with hide and show does not call onResume, so the sign panel is
        // refreshed here when the fragment is shown again.
        if (!hidden) {
            getSignInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
