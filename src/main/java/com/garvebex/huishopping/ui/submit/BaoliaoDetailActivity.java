/*
 * Shows a form prefilled from a JSON "info" intent extra (link, title, price, image), lets the
 * user pick a two-level goods category from a dialog, validates the fields and posts them from a
 * background thread. Categories load at once from a bundled JSON string resource and are replaced
 * in place by a server list if one arrives with status 1. The submit thread maps the result to a
 * message code that a main-thread Handler turns into either an error or a success view. The dialog
 * writes the chosen leaf id into category, which the submit validation then requires.
 */
package com.garvebex.huishopping.ui.submit;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.baoliao.BaoliaoInfo;
import com.garvebex.huishopping.service.bean.baoliao.GoodsFirst;
import com.garvebex.huishopping.service.bean.baoliao.GoodsType;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.BaoliaoDao;
import com.garvebex.huishopping.support.utils.anim.AnimateFirstDisplayListener;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.events.ResultEvent;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.user.UserNewsFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class BaoliaoDetailActivity extends BasePullToRefreshActivity implements View.OnClickListener {
    protected TextView urlTv;
    protected ImageView image;
    protected EditText title;
    protected EditText reason;
    protected TextView typeTv;
    protected LinearLayout typeArea;
    protected EditText price;
    protected Button cancel;
    protected Button submit;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ViewSwitcher viewSwitcher;
    private BaoliaoInfo info;
    private BaoliaoDao dao;
    /**
     * Token and session come from the intent and are only passed through to the submit call.
     */
    private String token;
    private String session;
    /**
     * Id of the chosen leaf category; stays null until a leaf is picked in the dialog, which
     * blocks submission.
     */
    private String category;

    @Override
    protected int getLayoutResource() {
        return R.layout.baoliao_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which writes into them and attaches the price
        // watcher.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        // One listener serves the three views registered in initView, told apart by id.
        if (view.getId() == R.id.type_area) {
            showDialog();
        } else if (view.getId() == R.id.cancel) {
            finish();
        } else if (view.getId() == R.id.submit) {
            // Checks run in order and stop at the first failure, so only one error shows per tap.
            if (TextUtils.isEmpty(title.getText())) {
                showErr("请填写标题！");
            } else if (TextUtils.isEmpty(reason.getText())) {
                showErr("请填写推荐理由！");
            } else if (TextUtils.isEmpty(price.getText())||0==Double.parseDouble(price.getText().toString())) {
                showErr("请填写商品价格！");
            } else if (TextUtils.isEmpty(category)) {
                showErr("请选择商品类型！");
            } else {
                submit();
            }
        }
    }

    private void initView() {
        urlTv = (TextView) findViewById(R.id.url_tv);
        image = (ImageView) findViewById(R.id.image);
        title = (EditText) findViewById(R.id.title);
        reason = (EditText) findViewById(R.id.reason);
        typeTv = (TextView) findViewById(R.id.type_tv);
        typeArea = (LinearLayout) findViewById(R.id.type_area);
        typeArea.setOnClickListener(this);
        price = (EditText) findViewById(R.id.price);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switch);
    }

    private void initData() {
        String json = getIntent().getStringExtra("info");
        token = getIntent().getStringExtra("token");
        session = getIntent().getStringExtra("session");
        // When parsing yields null, the fields stay blank and the submit sends an empty image
        // link.
        info = JSON.parseObject(json, BaoliaoInfo.class);
        if (info != null) {
            urlTv.setText(info.getLinkurl());
            title.setText(info.getTitle());
            price.setText(info.getProprice());
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.iv_no_img)
                    .showImageOnLoading(R.drawable.btn_gery_sel)
                    .showImageOnFail(R.drawable.btn_gery_sel).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                    .build();
            imageLoader.displayImage(info.getLinkimge(), image, options, animateFirstListener);
        }
        // Keeps the price to two decimals and normalizes leading "." and "0"
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates to two decimals: for "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                // > 2, so the text becomes "12.34"; setText fires this callback again, and the
                // shorter text then passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        price.setText(s);
                        price.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after both characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    price.setText(s);
                    price.setSelection(2);
                }

                // A leading zero followed by anything other than a dot is cut back to "0": "07"
                // becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        price.setText(s.subSequence(0, 1));
                        price.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getTypeInfo();
    }

    /**
     * Created on first use and then shared by the category thread and the submit thread.
     */
    private BaoliaoDao getDao() {
        if (dao == null) {
            dao = new BaoliaoDao();
        }
        return dao;
    }

    /**
     * Shows a loading dialog, runs the submit call off the main thread and reports back through
     * handler: code 1 for status 1, 400 for any other status with the bean attached, and 404 when
     * no result came back.
     */
    private void submit() {
        showLoading("正在提交爆料信息...");
        new Thread(new Runnable() {
            public void run() {
                // Concatenating "" turns the link text into a String; with no info, the image link
                // falls back to "".
                FastBean json = getDao().submit(urlTv.getText() + "", info == null ? "" : info.getLinkimge(),
                        title.getText().toString(), category,
                        price.getText().toString(), reason.getText().toString(), token, session);
                Message msg = new Message();
                if (json != null) {
                    msg.obj = json;
                    if (json.getStatus() == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 400;
                    }
                } else {
                    msg.what = 404;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Fills list1 synchronously from a bundled JSON resource so the dialog has choices even before
     * or without a network response, then starts a background request that may replace them.
     */
    private void getTypeInfo() {
        FastBean json = JSON.parseObject(getString(R.string.json_baoliao_type), FastBean.class);
        List<GoodsFirst> list = JSON.parseArray(json.getData(), GoodsFirst.class);
        list1.clear();
        for (GoodsFirst goodsFirst : list) {
            // Each top-level entry keeps its name and its value, whose JSON holds the child types;
            // no id is set, which is how the dialog's click handler tells a group from a leaf.
            GoodsType goodsType = new GoodsType();
            goodsType.setName(goodsFirst.getName());
            goodsType.setValue(goodsFirst.getValue());
            list1.add(goodsType);
        }
        new Thread(new Runnable() {
            public void run() {
                FastBean json = getDao().getTypeInfo();
                // A null result or a status other than 1 leaves the bundled list in place.
                if (json != null && json.getStatus() == 1) {
                    final List<GoodsFirst> list = JSON.parseArray(json.getData(), GoodsFirst.class);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // This refills list1 in place on the UI thread rather than assigning a
                            // new list, so an adapter already holding list1 still refers to it,
                            // and is told.
                            list1.clear();
                            for (GoodsFirst goodsFirst : list) {
                                GoodsType goodsType = new GoodsType();
                                goodsType.setName(goodsFirst.getName());
                                goodsType.setValue(goodsFirst.getValue());
                                list1.add(goodsType);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The dialog and its adapter are built on the first showDialog call and reused afterwards.
     */
    private Dialog typeDialog;
    private ListView listView;
    private Adapter adapter;
    /**
     * Top-level category list; getTypeInfo refills this same instance, so the adapter built over
     * it sees the changes.
     */
    private List<GoodsType> list1 = new ArrayList<GoodsType>();
    private List<GoodsType> list2 = new ArrayList<GoodsType>();

    /**
     * On later calls the adapter is pointed back at list1, so a reopened dialog always starts at
     * the top level even after a drill-down.
     */
    private void showDialog() {
        if (typeDialog == null) {
            typeDialog = new Dialog(this, R.style.goodsTypeDialog);
            View view = getLayoutInflater().inflate(R.layout.baoliao_type, null);
            typeDialog.setContentView(view);
            listView = (ListView) view.findViewById(R.id.type_list);
            adapter = new Adapter(list1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // An entry with an empty id is a group: its value is parsed as a GoodsType
                    // array and shown in place of the current level. An entry with an id is a
                    // leaf: its id becomes category, its name fills the type label and the dialog
                    // closes.
                    if (TextUtils.isEmpty(adapter.getList().get(position).getId())) {
                        List<GoodsType> list = JSON.parseArray(adapter.getList().get(position).getValue(), GoodsType.class);
                        adapter.setList(list);
                    } else {
                        category = adapter.getList().get(position).getId();
                        typeTv.setText(adapter.getList().get(position).getName());
                        typeDialog.cancel();
                    }
                }
            });
            FButton button = (FButton) view.findViewById(R.id.cancel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeDialog.cancel();
                }
            });
            typeDialog.show();
            WindowManager windowManager = this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = typeDialog.getWindow().getAttributes();
            // The window gets 90 percent of the display width, e.g. 972 px on a 1080 px display,
            // and sits at the bottom; these attributes are applied after show().
            lp.width = (int) (display.getWidth() * 0.9);
            typeDialog.getWindow().setAttributes(lp);
            typeDialog.getWindow().setGravity(Gravity.BOTTOM);
        } else {
            adapter.setList(list1);
            typeDialog.show();
        }
    }

    /**
     * Created without a Looper argument while the activity is built, so messages from the submit
     * thread are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every result code before branching.
            dissmissDialog();
            switch (msg.what) {
                case 404:
                    showErr(R.string.timeout);
                    break;
                case 400:
                    FastBean json2 = (FastBean) msg.obj;
                    // For code 400 the server's own info message is shown.
                    showErr(json2.getInfo());
                    break;
                case 1:
                    // On success, posts a ResultEvent with code 2, swaps the form for the next
                    // view in the switcher and records a date in shared preferences.
                    EventBus.getDefault().post(new ResultEvent(2));
                    viewSwitcher.showNext();
                    SharePrefUtility.setBaoliaoDate();
                    break;
            }
        }
    };

    /**
     * Holds whichever category level is on screen; setList swaps the reference, and getList
     * returns the current level, so click positions index the same list that is displayed.
     */
    class Adapter extends BaseAdapter {
        List<GoodsType> list;

        public Adapter(List<GoodsType> list) {
            this.list = list;
        }

        public List<GoodsType> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setList(List<GoodsType> list) {
            this.list = list;
            notifyDataSetChanged();
            // Scrolls back to the top whenever a level changes; listView is set in showDialog
            // before this adapter is created, so it is bound by the time setList can run.
            listView.setSelection(0);
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; selection uses the entry's own id field instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsType model = list.get(position);
            ViewHolder viewHolder;
            // Rows are inflated once and reused through the holder stored in the view's tag, so
            // only the text changes on recycling.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.type_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(model.getName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Its public method taking a View matches the signature a layout onClick attribute calls.
     * Closes this screen and opens CommonFragmentActivity with the "fragment" extra set to the
     * UserNewsFragment class name.
     */
    public void go2mine(View v) {
        finish();
        IntentUtil.start_activity(this, CommonFragmentActivity.class,
                new BasicNameValuePair("fragment", UserNewsFragment.class.getName()));
    }

}
