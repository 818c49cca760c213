/*
 * Lets a logged-in user submit a product link and fetch its details before going on to the detail
 * screen. The URL field is filled once from text shared into the screen, or, when it was not
 * opened by a share, the user is offered the link found on the clipboard each time it resumes. On
 * submit the text is checked, then the DAO request runs on a worker thread and its outcome is
 * posted as a message code to a main-thread Handler. That Handler parses the payload and opens
 * BaoliaoDetailActivity, first asking through a second dialog when the server flags the link as
 * resubmitted. The screen is registered with EventBus between onCreate and onDestroy, and a
 * ResultEvent with code 2 closes it.
 */
package com.garvebex.huishopping.ui.submit;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.base.config.AppConfigs;
import com.garvebex.huishopping.service.bean.BaoliaoModel;
import com.garvebex.huishopping.service.bean.baoliao.Token;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.BaoliaoDao;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import info.hoang8f.widget.FButton;

import java.util.regex.Matcher;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the submit button and as an EventBus subscriber for ResultEvent.
 */
public class BaoliaoAcitivity extends BasePullToRefreshActivity implements OnClickListener {

    protected EditText baoliaoUrl;
    protected FButton sure;
    protected TextView redPsTv;
    /**
     * Built on demand and reused while non-null; each button and onPause set it back to null so a
     * later resume builds a fresh one.
     */
    private Dialog pasteDialog;
    private Dialog repeatDialog;
    private BaoliaoDao dao;
    /**
     * Holds the text captured at submit time; the Handler and the repeat dialog pass this value
     * on, not whatever the field holds later.
     */
    private String str_url;
    /**
     * Keeps the shared text from being written into the field again on later resumes of the same
     * instance, which would overwrite the user's edits.
     */
    private boolean sharedTextRead;

    @Override
    protected int getLayoutResource() {
        return R.layout.baoliao_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("我要爆料");
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {

        this.baoliaoUrl = (EditText) findViewById(R.id.baoliao_url);
        this.sure = (FButton) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        redPsTv = (TextView) findViewById(R.id.red_ps_tv);

        String text = "方法(1)：浏览器打开商品链接，点击浏览器分享，然后分享到慧网购。（推荐）";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Colours only the last four characters of the hint red; with SPAN_EXCLUSIVE_INCLUSIVE,
        // text inserted at the span's end would also take the colour.
        style.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 4, text.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        redPsTv.setText(style);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This runs on every resume, not just the first. The clipboard is checked again each
            // time; a shared intent's text is written into the field only the first time.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            pasteDialog.cancel();
            pasteDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a SEND intent with a MIME type counts as a share; any other launch falls through to
        // the clipboard check.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            if (type.startsWith("text/") && !sharedTextRead) {
                sharedTextRead = true;
                String ori_content = intent.getStringExtra(Intent.EXTRA_TEXT);

                // The first URL-like match in the shared text is used, so text with a sentence
                // before a link leaves just the link; with no match the whole text goes into the
                // field.
                Matcher m = AppConfigs.WEB_URL.matcher(ori_content);

                if (m.find() && !TextUtils.isEmpty(m.group(0))) {

                    baoliaoUrl.setText(m.group(0));
                } else {
                    baoliaoUrl.setText(ori_content);
                }

            }

        } else {
            // This branch runs on every resume of a screen not opened by a share.
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            final Matcher m = AppConfigs.WEB_URL.matcher(clipboard.getText());

            if (m.find() && !TextUtils.isEmpty(m.group(0))) {

                // Reusing a dialog that still exists keeps repeated resumes from stacking several
                // prompts.
                if (pasteDialog == null) {
                    pasteDialog = new Dialog(this, R.style.comment_dialog);

                    LayoutInflater layoutInflater = getLayoutInflater();
                    View view = layoutInflater.inflate(R.layout.baoliao_dialog, null);
                    pasteDialog.setContentView(view);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView content = (TextView) view.findViewById(R.id.content);
                    title.setText("温馨提示");
                    content.setText("粘贴剪贴板中的链接？");
                    Button cbutton = (Button) view.findViewById(R.id.cancel);
                    cbutton.setText("粘贴");
                    cbutton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Clearing the clipboard on either choice means the next resume finds
                            // no match and does not ask again for the same link.
                            clipboard.setText("");
                            pasteDialog.cancel();
                            pasteDialog = null;
                            // m is the matcher captured when this dialog was built, so the pasted
                            // link is the match from that resume.
                            baoliaoUrl.setText(m.group(0));

                        }
                    });
                    Button obutton = (Button) view.findViewById(R.id.ok);
                    obutton.setText("取消");
                    obutton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            clipboard.setText("");
                            pasteDialog.cancel();
                            pasteDialog = null;
                        }
                    });

                }

                // The dialog is shown before its window attributes are changed; the width is then
                // set to 80% of the display, e.g. 1080 px gives 864 px.
                pasteDialog.show();// 显示对话框
                Display display = getWindowManager().getDefaultDisplay();
                LayoutParams lp = pasteDialog.getWindow().getAttributes();
                lp.width = (int) (display.getWidth() * 0.8);
                pasteDialog.getWindow().setAttributes(lp);
                pasteDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

            }
        }
    }

    @Subscribe
    public void getResult(ResultEvent event) {
        // Any code other than 2 is ignored.
        if (event.getCode() == 2)
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Submission only proceeds when isAccountLogin returns true; otherwise this
                // handler does nothing further.
                if (LoginUtil.isAccountLogin(this)) {

                    str_url = baoliaoUrl.getText().toString();

                    // Emptiness is checked before link format, so an empty field always shows the
                    // empty-URL error rather than the format error.
                    if (TextUtils.isEmpty(str_url)) {
                        baoliaoUrl.setError(getString(R.string.err_url_empty));
                    } else if (!Utility.isLink(str_url)) {
                        baoliaoUrl.setError(getString(R.string.err_url_unleagal));
                    } else {

                        getInfo(str_url);


                    }
                }

                break;

        }
    }

    // Message codes: 1 = success, 400 = server-reported error, 404 = no response
    private void getInfo(final String url) {
        showLoading("正在获取爆料信息...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The DAO call blocks, which is why it runs off the main thread; a null result
                // means no response and becomes code 404.
                FastBean model = getDao().getInfo(url);


                Message message = new Message();
                if (model != null) {
                    message.obj = model;
                    // A status of 1 is success; any other status keeps the bean in obj so its info
                    // text can be shown as a 400.
                    if (model.getStatus() == 1) {
                        message.what = 1;
                    } else
                        message.what = 400;

                } else {

                    message.what = 404;
                }

                handler.sendMessage(message);
            }
        }).start();

    }


    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views and dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading indicator is dismissed for every message code, including unknown ones.
            dissmissDialog();
            switch (msg.what) {

                case 1:

                    FastBean json = (FastBean) msg.obj;

                    // The data payload is turned back into a JSON string and reparsed as a
                    // BaoliaoModel.
                    BaoliaoModel model = JSON.parseObject(json.getData().toString(), BaoliaoModel.class);

                    final String info = model.getLinkinfo();


                    // The token arrives as a JSON string inside the model; when that parse gives
                    // null, an empty string is passed on instead.
                    Token token = JSON.parseObject(model.getToken(), Token.class);

                    String tokenStr = "";

                    if (token != null)
                        tokenStr = token.getValue();
                    else
                        tokenStr = "";

                    // A resubmit flag of 1 asks for confirmation first; any other value opens the
                    // detail screen at once with the same four extras.
                    if (model.getResubmit() == 1) {

                        showRepeatDialog(info, model.getSession(), tokenStr);
                    } else
                        IntentUtil.start_activity(BaoliaoAcitivity.this, BaoliaoDetailActivity.class,
                                new BasicNameValuePair("session", model.getSession()),
                                new BasicNameValuePair("info", info), new BasicNameValuePair("url", str_url),
                                new BasicNameValuePair("token", tokenStr));
                    break;

                case 400:
                    FastBean json2 = (FastBean) msg.obj;
                    // Shows the server's own info text from the bean that carried the non-1
                    // status.
                    showErr(json2.getInfo());
                    break;
                case 404:
                    // Code 404 means the DAO returned nothing, reported with the timeout message.
                    showErr(R.string.timeout);
                    break;
                default:

                    break;

            }

        }
    };

    /**
     * The DAO is created on first use and reused for later submissions.
     */
    private BaoliaoDao getDao() {
        if (dao == null)
            dao = new BaoliaoDao();
        return dao;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showRepeatDialog(final String info, final String session, final String token) {
        // A screen left while the request ran has no window left for the dialog.
        if (isFinishing()) {
            return;
        }
        // Unlike the paste prompt, this dialog is built anew for each resubmitted result.
        repeatDialog = new Dialog(this, R.style.goodsTypeDialog);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.baoliao_dialog, null);
        repeatDialog.setContentView(view);

        Button cbutton = (Button) view.findViewById(R.id.cancel);
        cbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                repeatDialog.cancel();
                repeatDialog = null;

            }
        });
        Button obutton = (Button) view.findViewById(R.id.ok);
        obutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                repeatDialog.cancel();
                repeatDialog = null;
                // Passes the same session, info, url and token extras as the direct path in the
                // Handler.
                IntentUtil.start_activity(BaoliaoAcitivity.this, BaoliaoDetailActivity.class,
                        new BasicNameValuePair("session", session), new BasicNameValuePair("info", info),
                        new BasicNameValuePair("url", str_url), new BasicNameValuePair("token", token));
            }
        });


        repeatDialog.show();// 显示对话框
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        LayoutParams lp = repeatDialog.getWindow().getAttributes();
        // Same sizing as the paste prompt: 80% of display width, centred.
        lp.width = (int) (display.getWidth() * 0.8);
        repeatDialog.getWindow().setAttributes(lp);
        repeatDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
    }

}
