/*
 * Lets the user write a comment on an item and send it, optionally with up to three photos. The
 * launching intent supplies the item id, referid, toUserId, name and linktype. These pick the
 * input hint, decide whether the photo button appears, and are later passed to CommentDao. The
 * toolbar send button either submits the text at once, or first asks the server for upload tokens.
 * It then uploads each photo through UploadManager, collects the resulting URLs and submits them
 * with the text. The photo list is replaced by picker or browser results under request code 144,
 * and per-photo upload progress reaches the dialog through a Handler.
 */
package com.garvebex.huishopping.ui.submit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.show.UploadToken;
import com.garvebex.huishopping.service.dao.CommentDao;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.content.EmoPickerUtility;
import com.garvebex.huishopping.support.utils.content.TimeUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.picker.AlbumUtil;
import com.garvebex.huishopping.ui.picker.BrowserDelActivity;
import com.garvebex.huishopping.ui.picker.PickerActivity;
import com.garvebex.huishopping.ui.view.FlowLayout;
import com.garvebex.huishopping.ui.widget.EmoPicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import info.hoang8f.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentEditActivity extends BasePullToRefreshActivity implements View.OnClickListener {
    protected EditText et_repply;
    protected FlowLayout picLy;
    protected EmoPicker smiley;
    protected View biaoqingIco,imgIco,line,container;
    protected Toolbar toolbar;
    /**
     * Intent extras read in onCreate; referid, toUserId, linktype and detail_id are forwarded
     * unchanged to CommentDao when the comment is submitted.
     */
    private String detail_id,referid,toUserId,name,linktype;
    private UploadManager uploadManager;
    /**
     * Number of photos that finished uploading in the current batch; reset to 0 when tokens arrive
     * and again after the comment is submitted.
     */
    private int uploadNum;
    private AsyncHttpClient aClient = new AsyncHttpClient();
    /**
     * One progress line per selected photo, sized to the list in uploadImage; refreshProgress
     * rewrites a single entry and redisplays them all.
     */
    private String[] progressStr;
    /**
     * Progress dialog built lazily on first use and then reused for every later update.
     */
    private MaterialDialog lastDialog;
    private Context context;
    /**
     * Selected photos; replaced wholesale by activity results and shrunk by the close button on
     * each thumbnail.
     */
    private ArrayList<AlbumUtil.PhotoEntry> list = new ArrayList<>();
    protected LinearLayout rootLayout;
    private FButton sendbtn;
    // arg1 carries the image index, what carries the upload percentage
    private Handler handler = new Handler() {
        // The Handler is created with the activity on the main thread, so progress callbacks from
        // the uploader update the dialog on that thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            refreshProgress(msg.arg1, msg.what);
        };
    };
    @Override
    protected int getLayoutResource() {
        return R.layout.comment_edit_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
        uploadManager=new UploadManager();
        setActionBar("评论");
        detail_id=getIntent().getStringExtra("id");
        referid=getIntent().getStringExtra("referid");
        toUserId=getIntent().getStringExtra("toUserId");
        name=getIntent().getStringExtra("name");
        linktype=getIntent().getStringExtra("linkType");
        // referid wins over toUserId for the hint; only when both are empty is this a plain
        // comment, and only then are the divider and the photo button shown.
        if (!TextUtils.isEmpty(referid)){
            et_repply.setHint("引用@"+name+":");
        }else if (!TextUtils.isEmpty(toUserId)){
            et_repply.setHint("回复@"+name+":");
        }else {
            line.setVisibility(View.VISIBLE);
            imgIco.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles the emoji panel; whether the keyboard is currently up is passed through to the
        // picker as its showAnimation flag.
        if (view.getId() == R.id.biaoqing_ico) {
            AppLogger.e("======");
            if (smiley.isShown()) {
                hideSmileyPicker(true);
            } else
                showSmileyPicker(EmoPickerUtility.isKeyBoardShow(this));
        }else if (view.getId()==R.id.img_ico){
           selectPic();
        }else if (view.getId()==R.id.edit_content){
            hideSmileyPicker(true);
        }
    }
    private void selectPic(){
        Intent intent = new Intent(CommentEditActivity.this,
                PickerActivity.class);
        // limitKey caps the picker at three photos, and the current list is handed over so the
        // picker starts from the existing choices; the result comes back to onActivityResult under
        // code 144.
        intent.putExtra("limitKey", 3);
        Bundle b = new Bundle();
        b.putSerializable("albumKey", list);
        intent.putExtras(b);
        startActivityForResult(intent, 144);
    }

    private void initView() {
        et_repply = (EditText) findViewById(R.id.edit_content);
        picLy= (FlowLayout) findViewById(R.id.pic_ly);
        biaoqingIco = findViewById(R.id.biaoqing_ico);
        biaoqingIco.setOnClickListener(this);
        imgIco=findViewById(R.id.img_ico);
        et_repply.setOnClickListener(this);
        imgIco.setOnClickListener(this);
        smiley = (EmoPicker) findViewById(R.id.emo_picker);
        smiley.setOnClickListener(this);
        toolbar= (Toolbar)findViewById(R.id.toolbar);
        // The send button lives in a custom toolbar view; it is inflated without a parent and gets
        // its layout params in setCustomView below.
        View v= getLayoutInflater().inflate(R.layout.toolbar_comment,null);
        sendbtn= (FButton) v.findViewById(R.id.send_comment);
        v.findViewById(R.id.send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: login state, then the TimeUtil limit for this item, then
                // non-empty text. With photos selected the upload path runs first; otherwise the
                // comment is sent with a null URL list.
                if (LoginUtil.isAccountLogin(CommentEditActivity.this)) {
                    if (!TimeUtil.isCommenttimeInLimit(detail_id)) {
                        String contents = et_repply.getText().toString();
                        if (!TextUtils.isEmpty(contents)) {
                            if (list == null || list.size() == 0) {
                                subComment(contents, null);
                            } else {
                                uploadImage(contents, list);
                            }
                        } else {
                            et_repply.setError(getString(R.string.comment_conent_isnot_empty));
                        }
                    } else {
                        et_repply.setError("发送评论间隔不能超过30秒");
                    }
                }
            }
        });
        getSupportActionBar().setCustomView(v,new ActionBar.LayoutParams(Gravity.RIGHT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        container=findViewById(R.id.container);
        // Must run after et_repply and the root layout exist, since the picker is bound to both.
        buildEmoPicker();
        line=findViewById(R.id.line);
        rootLayout= (LinearLayout) findViewById(R.id.root_layout);
    }

    private void buildEmoPicker(){
        smiley.setEditText(this, (LinearLayout) findViewById(R.id.root_layout),et_repply);
    }

    private void showSmileyPicker(boolean showAnimation) {
        smiley.show(this,showAnimation);
        // Pins the container to the current app content height with zero weight, so the layout
        // stays put while the panel takes the keyboard's place.
        lockContainerHeight(EmoPickerUtility.getAppContentHeight(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Runs on every return to the screen, so the button label follows the login state, for
       // example after coming back from logging in.
       if (LoginUtil.isAccountLogin()){
        sendbtn.setText("发送");}
        else {sendbtn.setText("登录");}
    }

    public void hideSmileyPicker(boolean showKeyBoard) {
        if (smiley.isShown()) {
            if (showKeyBoard) {
                // Keeps the container at the panel's top edge while the keyboard opens. After 200
                // ms the weight is restored, so the container stretches again once the keyboard
                // has taken the space.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                params.height = smiley.getTop();
                params.weight = 0.0F;
                smiley.hide(this);
                EmoPickerUtility.showKeyBoard(et_repply);
                et_repply.postDelayed(new Runnable() {
                    public void run() {
                        unlockContainerHeightDelayed();
                    }
                }, 200L);
            } else {
                // No keyboard will appear, so the container can be released immediately.
                smiley.hide(this);
                unlockContainerHeightDelayed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first; only a second press leaves the screen.
        if (smiley.isShown()) {
            hideSmileyPicker(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fixed height with zero weight; undone only by unlockContainerHeightDelayed restoring weight
     * 1.
     */
    private void lockContainerHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        params.height = height;
        params.weight = 0.0F;
    }

    public void unlockContainerHeightDelayed() {
       ((LinearLayout.LayoutParams) this.container.getLayoutParams()).weight = 1.0F;
    }
    /**
     * Rebuilds every thumbnail from scratch, followed by an add tile. Tapping a photo opens
     * BrowserDelActivity under the same request code, so its result replaces the list just like a
     * picker result.
     */
    private void refreshView(boolean hasImg){
        if (hasImg){
            picLy.setVisibility(View.VISIBLE);
            LayoutInflater mInflater = LayoutInflater.from(this);
            picLy.removeAllViews();
            // Each listener captures its loop index; a removal triggers a full rebuild, so the
            // captured indexes keep matching list positions.
            for (int i=0;i<list.size();i++) {
                final int index = i;
                View view = mInflater.inflate(R.layout.comment_pic_item,picLy , false);
                ImageView img = (ImageView) view.findViewById(R.id.content);
                ImageLoader.getInstance().displayImage("file://"+list.get(i).path, img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(CommentEditActivity.this,BrowserDelActivity.class);
                        intent.putExtra("IMAGE_POSITION",index);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("albumKey", list);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 144);
                    }
                });
                View close = view.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        list.remove(index);
                        refreshView(true);
                    }
                });
                picLy.addView(view);
            }
            // The add tile is appended whatever the count; the three-photo cap is applied by the
            // picker through limitKey.
            View add = mInflater.inflate(R.layout.comment_add, picLy, false);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPic();
                }
            });
            picLy.addView(add);
        }else {
            picLy.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Both the picker and the browser return the full list
        // under albumKey, which replaces the current one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 144 :
                    list = (ArrayList<AlbumUtil.PhotoEntry>) data.getSerializableExtra("albumKey");
                    refreshView(true);
                    break;
            }
        }
    }
    /**
     * The list parameter holds uploaded image URLs (null for a text-only comment) and shadows the
     * photo field inside this method.
     */
    private void subComment(String content,List<String> list ){
        showLoading("正在提交评论");
        try {
            CommentDao.uploadCommentWithPic(content,detail_id,linktype, referid,toUserId,list ,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    AppLogger.e("=="+responseString+"==");
                    dissmissDialog();
                    showErr("网络连接失败");
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    dissmissDialog();
                    Date date = new Date();
                    // The pattern contains a non-breaking space; the formatted time is only
                    // logged.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm:ss");
                    String time = format.format(date);
                    AppLogger.e("===反馈时间==="+time);
                    try {
                        FastBean data= JSON.parseObject(responseString,FastBean.class);
                        // Status 1 records this item's comment time, which feeds the TimeUtil
                        // check on the next send. It then posts ResultEvent(9) and closes the
                        // screen. Any other status shows the server's info, and a response that
                        // fails to parse shows a generic message.
                        if (data.getStatus() == 1) {
                            Toast.makeText(context,"评论成功",Toast.LENGTH_SHORT).show();
                            TimeUtil.addCommentTimeMap(detail_id);
                            EventBus.getDefault().post(new ResultEvent(9));
                            CommentEditActivity.this.finish();
                        }else {showErr(data.getInfo());}
                    }catch (Exception e){showErr("服务器出问题了，真的");}
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the request, before any callback, are shown as a
            // toast.
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Two stages: one GET for as many upload tokens as there are photos, then one upload per
     * photo, all started together. The comment is submitted only after every upload has succeeded.
     */
    private void uploadImage(final String content,final ArrayList<AlbumUtil.PhotoEntry> list){
        showLoading("正在上传图片……");
        RequestParams params=new RequestParams();
        params.put("ext","png");
        params.put("userkey", LoginUtil.getUid());
        params.put("type","1");
        params.put("count",list.size());
        // Every progress line starts at 0 percent so the dialog lists all photos from the first
        // update.
        progressStr=new String[list.size()];
        for (int i=0;i<list.size();i++){
            progressStr[i]="第"+(i+1)+"张图片已上传"+0+"%";
        }
        aClient.get(this, "http://api.example/new.php/Customer-uploadtoken", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dissmissDialog();
                showErr("网络连接失败");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                FastBean fastBean= JSON.parseObject(responseString,FastBean.class);
                if (fastBean.getStatus()==1){
                    final UploadToken token= JSON.parseObject(fastBean.getData(), UploadToken.class);
                    // Tokens and keys arrive as comma-separated strings in photo order; with
                    // "a,b", photo 0 uses a and photo 1 uses b, and each URL is the domain plus
                    // that photo's key.
                    String[] tokens=token.getToken().split(",");
                    final  String[] keys=token.getKey().split(",");
                    // Shared by all upload callbacks; URLs are appended in completion order, which
                    // can differ from selection order.
                    final List<String> urls= new ArrayList<>();
                    uploadNum=0;
                    for (int i=0;i<list.size();i++){
                        final  AlbumUtil.PhotoEntry usPhoto= list.get(i);
                        final int index=i;
                        uploadManager.put(usPhoto.path, keys[index], tokens[index], new UpCompletionHandler() {
                                    @Override
                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                        // Each success adds its URL and counts up. When the count
                                        // reaches the list size, for example 3 of 3, the progress
                                        // dialog closes, the comment goes out with all URLs and
                                        // the counter resets. A failure closes the progress dialog
                                        // and shows the upload error.
                                        if (responseInfo != null && responseInfo.statusCode == 200) {
                                            urls.add(token.getDomain()+keys[index]);
                                            uploadNum++;
                                            AppLogger.e("=======第"+uploadNum+"张上传完成");
                                            if (uploadNum==list.size()){
                                                dismissProgress();
                                                subComment(content, urls);
                                                uploadNum=0;
                                            }
                                        }else {dismissProgress();showErr("上传失败"+responseInfo.error);
                                        }
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    @Override
                                    public void progress(String s, double v) {
                                        // v is a fraction from 0 to 1; 0.456 becomes 45 percent
                                        // after the int cast. It is packed with the photo index
                                        // into a Message for the handler.
                                        AppLogger.e("==============="+(v * 100));
                                        Message message = new Message();
                                        message.arg1 = index;
                                        message.what = (int) (v * 100);
                                        handler.sendMessage(message);
                                    }
                                }, null)
                        );
                    }
                }
                else {dissmissDialog();showErr(fastBean.getInfo());}
            }
        });

    }
    /**
     * Joins all lines with newlines and no trailing one; with two photos and photo 2 at 40, the
     * text is line one, a newline, then photo 2's line ending in 40%.
     */
    private void refreshProgress(int index,int percent){
        progressStr[index]="第"+(index+1)+"张图片已上传"+percent+"%";
        String show="";
        for (int i=0;i<progressStr.length;i++){
           if (i<progressStr.length-1){
               show+=progressStr[i]+"\n";
           }else {show+=progressStr[i];}
        }
        showProgress(show);
    }
    public void showProgress(String string){
        // Built only once and not cancelable, so the user cannot dismiss it while uploads run.
        if (lastDialog == null) {
            lastDialog = new MaterialDialog.Builder(this)
                    .backgroundColor(Color.WHITE).customView(R.layout.dialog_progressbar, true)
                    .cancelable(false)
                    .build();
        }
        TextView t = (TextView) lastDialog.getCustomView().findViewById(R.id.tv_dialog_progress);
        t.setText(string);
        // Shown only if hidden, so repeated progress updates just change the text.
        if (!lastDialog.isShowing())
            lastDialog.show();
    }
    public void dismissProgress(){
        // The catch also covers lastDialog still being null when no progress was ever shown.
        try{
        lastDialog.dismiss();
    }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application-wide selected-photo collection when this screen is destroyed.
        XApplication.getInstance().getSeletedPhoto().clear();
    }
}
