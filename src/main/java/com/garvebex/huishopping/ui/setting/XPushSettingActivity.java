/*
 * Shows and edits push-notification settings as nine label/checkbox rows. The rows' checked states
 * mirror values in SharePrefUtility, and each change is applied to the Umeng push agent or the
 * silent hours and reported through PushDao. The master switch enables or disables every row, and
 * a rejected or failed attempt to turn it on is rolled back. Turning on location push starts a
 * location fix; the result is either confirmed in a dialog or replaced by a manual address from
 * the bus, which is geocoded and fed back into getLocSuccess. The coordinate upload runs on a
 * background thread and reports through mHandler, and onDestroy posts the full settings once.
 */
package com.garvebex.huishopping.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.base.error.XException;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.bean.lbs.GeoJson;
import com.garvebex.huishopping.service.bean.lbs.LocationBean;
import com.garvebex.huishopping.service.dao.GetAddressDao;
import com.garvebex.huishopping.service.dao.PushDao;
import com.garvebex.huishopping.support.component.bus.LocationChooseEvent;
import com.garvebex.huishopping.support.component.bus.MainThreadBusProvider;
import com.garvebex.huishopping.support.component.lbs.ILocListener;
import com.garvebex.huishopping.support.component.lbs.Location;
import com.garvebex.huishopping.support.component.upush.UpushUtity;
import com.garvebex.huishopping.support.lib.MyAsyncTask;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.widget.DialogNumpicker;
import com.squareup.otto.Subscribe;
import com.umeng.message.PushAgent;

/**
 * Serves as the click handler for every row and as the ILocListener that sendAddressToServer hands
 * to Location.
 */
public class XPushSettingActivity extends  BasePullToRefreshActivity  implements View.OnClickListener,ILocListener {

    private View dingyue,timeArea;
    /**
     * Fixed slots: 0 content type, 1 source, 2 location, 3 sound, 4 vibration, 5 do-not-disturb, 6
     * quiet-hours text, 7 featured, 8 subscriptions. Only slots 2, 3, 4, 5 and 7 get a checkbox,
     * so any loop over the array must null-check getBox().
     */
    private SettingModel[] list = new SettingModel[9];
    private Context context;
    private TextView ps ,timeTitle,loction_tv;
    private CheckBox pushOn;
    private PushDao dao;
    private Location location;
    /**
     * Message codes sent from sumbitAddress to mHandler; NETERR and DATAERR reach the default
     * branch, so they show nothing to the user.
     */
    private final int BINDLOC=2;
    private final int BINDLOCFAIL=6;
    private final int NETERR= 404;
    private final int DATAERR = 400;
    private Boolean isBind=false;
    /**
     * Becomes true once the dialog's manual-choice button is used and stays true for this
     * instance, so later fixes that have a city skip the dialog and are submitted directly.
     */
    private Boolean isCustomLocation =false;
    /**
     * Last address picked manually; getLocSuccess writes it back to the label after a submission
     * that skipped the dialog.
     */
    private String tempAddress = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.x_push_seeting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for toasts and dialogs, and cast to Activity when other screens are started.
        context = this;
        setActionBar("推送设置");
        initView();

    }


    /**
     * Every slot must hold a SettingModel before setTitle or setBox is called on it. initData and
     * bus registration come last so that state and listeners attach to views that already exist.
     */
    private void initView() {
        for (int i = 0 ; i<list.length ;i++){
            list[i] = new SettingModel();
        }

        dingyue = findViewById(R.id.dingyue);
        dingyue.setOnClickListener(this);
        timeArea= findViewById(R.id.time_area);
        timeArea.setOnClickListener(this);
        ps = (TextView) findViewById(R.id.ps);
        timeTitle = (TextView) findViewById(R.id.time_title);
        loction_tv =  (TextView) findViewById(R.id.location_tv);




        list[0].setTitle((TextView)findViewById(R.id.type));
        list[1].setTitle((TextView)findViewById(R.id.source));

        list[2].setTitle((TextView)findViewById(R.id.loc_push_tv));
        list[2].setBox((CheckBox)findViewById(R.id.loc));//位置推送

        list[3].setTitle((TextView)findViewById(R.id.sound_tv));
        list[3].setBox((CheckBox)findViewById(R.id.sound_check));//是否有声音

        list[4].setTitle((TextView)findViewById(R.id.shake_tv));//是否有震动
        list[4].setBox((CheckBox)findViewById(R.id.shake_check));

        list[5].setBox((CheckBox)findViewById(R.id.quit_check));//勿扰模式
        list[5].setTitle((TextView)findViewById(R.id.quite_tv));
        list[6].setTitle((TextView)findViewById(R.id.quit_time));


        list[7].setTitle((TextView)findViewById(R.id.jing_tv));//精选推送
        list[7].setBox((CheckBox)findViewById(R.id.jing_on));

        // This is the same view as dingyue, so a tap on it reaches the dingyue case in onClick.
        list[8].setTitle((TextView)findViewById(R.id.dingyue));//订阅


        pushOn = (CheckBox)findViewById(R.id.push_on);
        pushOn.setChecked(SharePrefUtility.getPushOn());
        pushOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: persist the choice, toggle the push agent, refresh the rows, then tell
                // the server; the callbacks below undo these same steps.
                SharePrefUtility.setPushOn(pushOn.isChecked());
                UpushUtity.SwitchPush(context);
                switchState(pushOn.isChecked());

                // On the first enabling (getSettingTimes() == 1), do-not-disturb is switched on
                // from 22 to 8 in prefs, the push agent and the UI, so the label reads
                // "22:00——08:00". The box is checked explicitly because switchState above ran
                // before the pref was written.
                if(pushOn.isChecked() && SharePrefUtility.getSettingTimes() == 1){
                    SharePrefUtility.setPushTimeEnble(true);
                    SharePrefUtility.setPushTime(22,8);
                    UpushUtity.setSlientTime(22,8);
                    list[5].getBox().setChecked(true);
                    refrshSetTime(22,8,true);
                }
                //开关推送开关
                getDao().switchState(pushOn.isChecked(), new RestHttpUtils.RestHttpHandler<CommonJson>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CommonJson result) {
                        // A null result or status 0 while the switch is on reverts the switch, the
                        // pref, the push agent and the rows, then shows a toast.
                        if(pushOn.isChecked() && (result == null || result.getStatus()==0)){
                            pushOn.setChecked(false);
                            SharePrefUtility.setPushOn(pushOn.isChecked());
                            UpushUtity.SwitchPush(getApplicationContext());
                            switchState(pushOn.isChecked());
                            Toast.makeText(context,"设置失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed() {
                         // A network failure reverts the same way but shows no toast.
                         if(pushOn.isChecked()){
                             pushOn.setChecked(false);
                             SharePrefUtility.setPushOn(pushOn.isChecked());
                             UpushUtity.SwitchPush(getApplicationContext());
                             switchState(pushOn.isChecked());
                         }
                    }
                });

            }
        });

        initData();
        MainThreadBusProvider.getInstance().register(this);
    }

    /**
     * Created lazily and shared by every server call in the activity; geoCoderTask has its own
     * separate dao field.
     */
    public PushDao getDao() {
        if(dao==null){
            dao =new PushDao();
        }
        return dao;
    }

    /**
     * Loads saved states first; switchState then clears and disables the boxes on screen if push
     * is off, without touching the prefs.
     */
    private void initData() {
        list[2].getBox().setChecked(SharePrefUtility.getPushLocEnble());//位置
        list[3].getBox().setChecked(SharePrefUtility.getPushSound());//声音
        list[4].getBox().setChecked(SharePrefUtility.getPushShake());//震动
        list[5].getBox().setChecked(SharePrefUtility.getPushTimeEnble());//勿扰
        list[7].getBox().setChecked(SharePrefUtility.getPushJingEnble());//精选
        loction_tv.setText(SharePrefUtility.getPushLoc());
        refrshSetTime(SharePrefUtility.getPushStartTime(),
                SharePrefUtility.getPushEndTime(),
                SharePrefUtility.getPushSilentMode());
        switchState(SharePrefUtility.getPushOn());

        for (int i = 0 ; i<list.length ; i++){
            // Slot 6's label is skipped because taps on the quiet-hours row are handled through
            // time_area.
            if(list[i].getTitle()!=null && i!=6){
                list[i].getTitle().setOnClickListener(this);
            }
            if(list[i].getBox()!=null){
                list[i].getBox().setOnClickListener(this);
            }
        }
    }

    /**
     * Pads single-digit hours with a zero: (22, 8) gives "22:00——08:00" and (5, 7) gives
     * "05:00——07:00".
     */
    public void refrshSetTime(int starttime, int endTime, Boolean on){
        timeArea.setVisibility(View.VISIBLE);
        int opt = starttime;
        int nextopt =endTime;
        list[6].getTitle().setText((opt<10? "0"+opt : opt)+":00——"+ (nextopt<10? "0"+nextopt : nextopt)+":00");
    }


    /**
     * When enabled, the boxes are reloaded from prefs; when disabled, they are only unchecked on
     * screen, so turning push back on restores the saved choices.
     */
    private void switchState(boolean state) {

        timeTitle.setEnabled(state);//勿扰模式
        if(state){//根据sp中存储对最新内容进行展示
            list[2].getBox().setChecked(SharePrefUtility.getPushLocEnble());//位置
            list[3].getBox().setChecked(SharePrefUtility.getPushSound());//声音
            list[4].getBox().setChecked(SharePrefUtility.getPushShake());//震动
            list[5].getBox().setChecked(SharePrefUtility.getPushTimeEnble());//勿扰
            list[7].getBox().setChecked(SharePrefUtility.getPushJingEnble());//精选

        }




        for(int i = 0; i<list.length;i++){
            if(list[i].getBox() != null){
                list[i].getBox().setEnabled(state);
                if(!state){
                    list[i].getBox().setChecked(state);
                }

            }
            if(list[i].getTitle() != null){
                list[i].getTitle().setEnabled(state);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // A CheckBox click arrives after the box has toggled, so each handler reads the new
        // isChecked() value.
        switch (v.getId()){
            case R.id.jing_on://精选推送
                setJing();
                break;
            case R.id.dingyue://关注
                IntentUtil.start_activity(this,DingyueActivity.class);
                break;
            case R.id.source://推送来源
                setSource();
                break;
            case R.id.type://推送内容
                setType();
                break;
            case R.id.loc://位置
                setLoc();
                break;
            case R.id.sound_check://声音
                setSound();
                break;
            case R.id.shake_check://震动
                setShake();
                break;
            case R.id.quit_check://勿打扰
                setQuite();
                break;
            case R.id.time_area://勿打扰
                // The hour picker opens only while the do-not-disturb box is checked.
                if(list[5].getBox().isChecked()){
                    new DialogNumpicker(this).show();
                }
                break;
        }
    }

    private void setType() {
        Bundle bundle = new Bundle();
        // Passes the current location-push flag under the key "location".
        bundle.putBoolean("location", SharePrefUtility.getPushLocEnble());
        IntentUtil.start_activity((Activity) context, PushSourceSettingActivity.class, bundle);
    }

    private void setSource() {
        IntentUtil.start_activity((Activity) context,SourceSttingActivity.class);
    }

    // 位置开关提交
    private void setLoc() {
        // Persists the box state and reads it back; enabling starts a location fix, while
        // disabling resets the label to "全国" and tells the server to close location push.
        SharePrefUtility.setPushLocEnble(list[2].getBox().isChecked());
        boolean value =SharePrefUtility.getPushLocEnble();
        if(value){
            sendAddressToServer();
        }else{
            loction_tv.setText("全国");
            getDao().closeLocation();
        }

    }


    private void setSound() {
        PushAgent mPushAgent = PushAgent.getInstance(XApplication.getInstance());
        // Checked maps to 1 and unchecked to 2; the pref is stored after the agent is updated.
        mPushAgent.setNotificationPlaySound(
                list[3].getBox().isChecked()? 1 : 2
        );
        SharePrefUtility.setPushSound(list[3].getBox().isChecked());
    }

    private void setJing() {
        // Stored only locally; it reaches the server through pushSetting in onDestroy.
        SharePrefUtility.setPushJingEnble(list[7].getBox().isChecked());
    }

    private void setShake() {
        PushAgent mPushAgent = PushAgent.getInstance(XApplication.getInstance());
        mPushAgent.setNotificationPlayVibrate(
                list[4].getBox().isChecked()? 1 : 2
        );
        SharePrefUtility.setPushShake(list[4].getBox().isChecked());
    }

    /**
     * Enabling applies the stored hours to both the push agent and the server; disabling sends 0
     * and 0 to both.
     */
    private void setQuite() {

        SharePrefUtility.setPushTimeEnble(list[5].getBox().isChecked());
        boolean value =SharePrefUtility.getPushTimeEnble();
        if(value){
            UpushUtity.setSlientTime(SharePrefUtility.getPushStartTime(), SharePrefUtility.getPushEndTime());
            postQuiteTime(SharePrefUtility.getPushStartTime()+"", SharePrefUtility.getPushEndTime()+"");
        }else{
            UpushUtity.setSlientTime(0,0);
            postQuiteTime(0+"", 0+"");
        }

    }



    /**
     * Hours are sent as strings such as "22" and "8"; the outcome is only logged.
     */
    public void postQuiteTime(String minh, String maxh){
        getDao().postQuiteTime(minh, maxh, new RestHttpUtils.RestHttpHandler<CommonJson>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CommonJson result) {
                    AppLogger.e("===设置起==="+result);
            }

            @Override
            public void onFailed() {
                AppLogger.e("===没设置起===");
            }
        });
    }


    /**
     * Pairs a row's label with its checkbox; box stays null for rows that have none.
     */
    class SettingModel {
        TextView title;
        CheckBox box;

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public CheckBox getBox() {
            return box;
        }

        public void setBox(CheckBox box) {
            this.box = box;
        }
    }
    /**
     * The listener is set before onStart so that the fix is delivered to getLocSuccess.
     */
    public void sendAddressToServer() { // 调用实时定位
        getLocation().setLocListener(this);
        getLocation().onStart();
    }

    /**
     * Created once and reused, so repeated toggles share one Location instance.
     */
    public Location getLocation(){
        if(location == null){
            location = new Location();
        }
        return location;
    }

    @Override
    public void getLocSuccess(BDLocation location) {
        // Dialog only for a fix with a city and while no manual location has been chosen. The
        // positive button uploads the fix; the negative switches to manual choice. Anything else
        // is submitted as it is: a failed fix there shows the failure and opens manual choice.
        if (!TextUtils.isEmpty(location.getCity()) && !isCustomLocation) {// 城市名获取到则说明能获取到城市
           // The label and pref are updated before the dialog appears, whichever button is pressed
           // later.
           loction_tv.setText(location.getProvince()+location.getCity()+location.getDistrict());
           SharePrefUtility.setPushLoc(location.getProvince()+location.getCity()+location.getDistrict());
            if(context != null){
                new MaterialDialog.Builder(context)
                        .backgroundColor(Color.WHITE)
                        .contentColor(Color.GRAY)
                        .title("定位成功")
                        .content("当前位置为" + location.getProvince() + location.getCity() + location.getDistrict() + ",是否切换？")
                        .cancelable(false)
                        .positiveText("不用了")
                        .negativeText("切换位置")
                        .contentColor(Color.GRAY)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                //当前定位信息上传
                                sumbitAddress(location);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                // Set before the manual screen opens, so the coordinates that come
                                // back from geocoding skip this dialog.
                                isCustomLocation = true;
                                IntentUtil.start_activity((Activity) context, PushManualLocationActivity.class);
                            }
                        })
                        .build()
                        .show();
            }

        } else {
            // The upload runs on its own thread; meanwhile the label gets tempAddress, which is
            // the empty string until a manual address has been chosen.
            sumbitAddress(location);
            if (tempAddress != null) {
                loction_tv.setText(tempAddress);
            }
        }
    }
    /**
     * Receives the manually chosen address from the bus. It starts geocoding, then stores and
     * shows the text at once; the coordinates are submitted later from onPostExecute.
     */
    @Subscribe
    public void onCustomLcoation(LocationChooseEvent event){
        new geoCoderTask(event.address).execute();
        tempAddress = event.address;
        SharePrefUtility.setPushLoc(event.address);
        loction_tv.setText(event.address);
         AppLogger.e("address"+event.address);
    }

    /**
     * Turns address text into coordinates off the main thread and hands them to getLocSuccess.
     */
    public class geoCoderTask extends MyAsyncTask<Void, LocationBean, LocationBean> {

        private XException e;

        /**
         * Lazily creates a GetAddressDao for this task, separate from the activity's PushDao.
         */
        public GetAddressDao getDao() {
            if(dao == null){
                dao = new GetAddressDao();
            }
            return dao;
        }

        private GetAddressDao dao;
        private String add; //地址
        public geoCoderTask(String add) {
            this.add = add;
        }

        @Override
        protected LocationBean doInBackground(Void... params) {
            LocationBean result;
            GeoJson bean = getDao().coderAdd(add);
            // A null response cancels the task and returns null instead of a location.
            if (bean!=null) {
                result = bean.getResult().getLocation();
            } else {
                cancel(true);
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(LocationBean result) {
            super.onPostExecute(result);
            // Only latitude and longitude are set, so getLocSuccess submits them without the
            // dialog.
            BDLocation loc = new BDLocation();
            // Only the coordinates are copied, so the empty city in getLocSuccess sends this point
            // straight to sumbitAddress.
            loc.setLatitude(result.getLat());
            loc.setLongitude(result.getLng());
            getLocSuccess(loc);
        }
    }

    /**
     * Does the network call on a new thread and reports through mHandler. Status 1 sends BINDLOC
     * with the data, any other status sends DATAERR, and a null response sends NETERR.
     */
    private void sumbitAddress(final BDLocation location) {
        new Thread(){
        @Override
        public void run() {
            // A latitude whose string form equals that of Double.MIN_VALUE is treated as a failed
            // fix: nothing is uploaded and BINDLOCFAIL is sent.
            if (String.valueOf(location.getLatitude()).equals("4.9E-324")){
                Message msg = new Message();
                msg.what = BINDLOCFAIL;
                mHandler.sendMessage(msg);
            }else {
                CommonJson<Object> bean = getDao().submitLocation(String.valueOf(location.getLongitude()),String.valueOf(location.getLatitude()));
                Message msg = new Message();
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        msg.what = BINDLOC;
                        msg.obj = bean.getData();
                    } else {
                        msg.what = DATAERR;
                    }
                } else {
                    msg.what = NETERR;
                }
                mHandler.sendMessage(msg);
            }
        }
    }.start();}

    /**
     * Built while the activity is being constructed, so its messages are handled on the main
     * thread, where touching the views is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDLOC:
                    isBind = true;
                    if(context!=null){
                        Toast.makeText(context, "定位成功",Toast.LENGTH_SHORT).show();
                    }
                    // Saves the label text, which the caller had already set, as the push
                    // location.
                    SharePrefUtility.setPushLoc(loction_tv.getText().toString());
                    break;
                case BINDLOCFAIL:
                    if(context!=null){
                        Toast.makeText(context, "定位失败,请手动设置位置",Toast.LENGTH_SHORT).show();
                    }
                // Opens manual location choice for a result after the failure toast.
                IntentUtil.start_result_activity((Activity) context, PushManualLocationActivity.class);

                break;
                default:
                    break;
            }
        }
    };

    /**
     * POI results are not used here.
     */
    @Override
    public void getLocPoi(BDLocation poiLocation) {

    }

    /**
     * Unregisters from the bus to match the register call in initView, then posts the full
     * settings once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadBusProvider.getInstance().unregister(this);

        // Quiet hours go out as "0" and "0" unless do-not-disturb is checked; with it checked and
        // hours 22 to 8 they are "22" and "8".
        String startTime = "0";
        String endTime = "0";
        if(list[5].getBox().isChecked()){
          startTime = SharePrefUtility.getPushStartTime() + "";
          endTime = SharePrefUtility.getPushEndTime() + "";
        }
        //页面关闭的时候就提交一次
        getDao().pushSetting(!pushOn.isChecked(), list[3].getBox().isChecked(),list[4].getBox().isChecked(), startTime,endTime,
                SharePrefUtility.getPushJingEnble(), new RestHttpUtils.RestHttpHandler<CommonJson>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(CommonJson result) {
                        if (result != null && result.getStatus() == 1) {
                            AppLogger.e("==newpush==推送设置成功");
                        } else {
                            AppLogger.e("==newpush=="+(result == null ? "null" : result.getStatus()+result.getInfo()));
                        }
                    }

                    @Override
                    public void onFailed() {
                        AppLogger.e("==newpush==网络连接失败");
                    }
                });


    }
}
