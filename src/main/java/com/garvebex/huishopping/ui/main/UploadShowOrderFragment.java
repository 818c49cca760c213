/*
 * Collects a text and up to three chosen pictures and posts them together as an order show.
 * Submitting first asks the server for one upload token per picture. The handler turns a
 * successful token reply into one UploadManager upload per picture, and once every upload has
 * completed, post() sends the picture URLs with the text. Every HTTP reply goes through reply()
 * into the handler as a message code, so each UI change passes the same isAdded check. The list
 * field goes out to the picker and viewer activities as "albumKey", and their replacement comes
 * back under request code 144.
 */
package com.garvebex.huishopping.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.bean.show.UploadToken;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;
import com.garvebex.huishopping.ui.picker.AlbumUtil;
import com.garvebex.huishopping.ui.picker.BrowserDelActivity;
import com.garvebex.huishopping.ui.picker.PickerActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The show-order task: a text and up to 3 pictures, uploaded like a comment's pictures, then
 * posted as an order show; the task counts as done for the day.
 */
public class UploadShowOrderFragment extends Fragment {
    static final String URL_SHOW = "http://api.deals.example/new.php/Show-add.html";
    private static final int LIMIT = 3;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final UploadManager uploadManager = new UploadManager();
    /**
     * Counts the finished uploads of the current batch; upload() resets it to 0, and it is
     * compared with the number of pictures to know when all have finished.
     */
    private int uploadNum;
    /**
     * Picture order matters: the i-th picture uses the i-th token and key, and its URL is the i-th
     * entry of the posted list.
     */
    private ArrayList<AlbumUtil.PhotoEntry> list = new ArrayList<>();
    private EditText content;
    private LinearLayout pics;
    /**
     * Set in submit() and read later by post(), so post() relies on submit() having run first.
     */
    private String text;

    /** Results: 1 upload token and 2 show posted, 3 picture arg1 at arg2 percent, 400 failed. */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has left its activity; without this check
            // host() and getActivity() would return null.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // obj is the FastBean that reply(1) parsed; its data field holds the token
                    // JSON.
                    upload(JSON.parseObject(((FastBean) msg.obj).getData(), UploadToken.class));
                    break;
                case 2:
                    host().dissmissDialog();
                    SharePrefUtility.setShowOrderDate();
                    Toast.makeText(getActivity(), ((FastBean) msg.obj).getInfo(), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case 3:
                    // arg1 is the zero-based picture index, hence the +1: the second picture at
                    // 0.5 progress shows 第2张图片已上传50%.
                    host().showLoading("第" + (msg.arg1 + 1) + "张图片已上传" + msg.arg2 + "%");
                    break;
                case 400:
                    FastBean bean = (FastBean) msg.obj;
                    host().dissmissDialog();
                    // obj is null when the request failed outright or the body did not parse, so
                    // the timeout string is shown instead of a server message.
                    host().showErr(bean == null ? getString(R.string.timeout) : bean.getInfo());
                    break;
            }
        }
    };

    public UploadShowOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_show_order, container, false);
        content = (EditText) view.findViewById(R.id.show_content);
        pics = (LinearLayout) view.findViewById(R.id.show_pics);
        view.findViewById(R.id.show_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        host().setActionBar("晒单");
        refreshPics();
        return view;
    }

    private BaseFragmentActivity host() {
        return (BaseFragmentActivity) getActivity();
    }

    /** The chosen pictures, each tappable (view/delete) and removable, then an add tile while fewer than 3. */
    private void refreshPics() {
        pics.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < list.size(); i++) {
            // The index captured here stays valid because every removal rebuilds all tiles with
            // fresh indices.
            final int index = i;
            View tile = inflater.inflate(R.layout.comment_pic_item, pics, false);
            ImageView img = (ImageView) tile.findViewById(R.id.content);
            ImageLoader.getInstance().displayImage("file://" + list.get(i).path, img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The whole list is passed so the viewer can page and delete; it answers under
                    // the same request code 144 as the picker, so one onActivityResult branch
                    // handles both.
                    b.putSerializable("albumKey", list);
                    startActivityForResult(new Intent(getActivity(), BrowserDelActivity.class)
                            .putExtra("IMAGE_POSITION", index).putExtras(b), 144);
                }
            });
            tile.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing and then rebuilding keeps every remaining tile's captured index
                    // equal to its position.
                    list.remove(index);
                    refreshPics();
                }
            });
            pics.addView(tile);
        }
        // With 2 pictures one add tile follows them; with 3 none is shown.
        if (list.size() < LIMIT) {
            View add = inflater.inflate(R.layout.comment_add, pics, false);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("albumKey", list);
                    startActivityForResult(new Intent(getActivity(), PickerActivity.class)
                            .putExtra("limitKey", LIMIT).putExtras(b), 144);
                }
            });
            pics.addView(add);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no RESULT_OK, so the current list stays unchanged.
        if (requestCode == 144 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the old one outright rather than being merged with it.
            list = (ArrayList<AlbumUtil.PhotoEntry>) data.getSerializableExtra("albumKey");
            refreshPics();
        }
    }

    private void submit() {
        // When no account is logged in, nothing is submitted.
        if (!LoginUtil.isAccountLogin(getActivity())) {
            return;
        }
        text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            content.setError("请填写晒单内容");
        } else if (list.isEmpty()) {
            // Without pictures the token request is skipped; joining an empty array gives an empty
            // "pics" value.
            post(new String[0]);
        } else {
            host().showLoading("正在上传图片…");
            RequestParams params = new RequestParams();
            params.put("ext", "png");
            params.put("userkey", LoginUtil.getUid());
            params.put("type", "2");
            // count asks for one token and key per picture; upload() indexes the comma-separated
            // replies by picture position.
            params.put("count", list.size());
            client.get(getActivity(), "http://api.example/new.php/Customer-uploadtoken", params, reply(1));
        }
    }

    /** Uploads each picture with its own token, then posts with their URLs in order. */
    private void upload(UploadToken token) {
        // Both strings are comma-separated, with the i-th entry belonging to the i-th picture, so
        // each must hold at least list.size() entries.
        String[] tokens = token.getToken().split(",");
        String[] keys = token.getKey().split(",");
        final String[] urls = new String[list.size()];
        // Reset so that a second submit counts its uploads from zero.
        uploadNum = 0;
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            // URLs are built up front as domain plus key, so their order follows the pictures and
            // not the order in which uploads finish.
            urls[i] = token.getDomain() + keys[i];
            uploadManager.put(list.get(i).path, keys[i], tokens[i], new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (!isAdded()) {
                        return;
                    } else if (info.statusCode != 200) {
                        host().dissmissDialog();
                        host().showErr("上传失败" + info.error);
                    } else if (++uploadNum == urls.length) {
                        post(urls);
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // percent runs from 0.0 to 1.0 and becomes a whole percent, e.g. 0.42 gives
                    // 42; it goes through the handler so the isAdded check applies.
                    handler.obtainMessage(3, index, (int) (percent * 100)).sendToTarget();
                }
            }, null));
        }
    }

    private void post(String[] urls) {
        // Replaces the picture-upload loading text while the show itself is posted.
        host().showLoading(R.string.hint_sumit);
        RequestParams params = new RequestParams();
        params.put("userkey", LoginUtil.getUid());
        params.put("content", text);
        // For example, two URLs a and b are sent as "a,b".
        params.put("pics", TextUtils.join(",", urls));
        client.post(getActivity(), URL_SHOW, params, reply(2));
    }

    /** Hands a status 1 reply to handler as message what; any other answer, or none, as 400. */
    private TextHttpResponseHandler reply(final int what) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                FastBean bean = null;
                try {
                    bean = JSON.parseObject(body, FastBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A body that fails to parse leaves bean null, so a 400 with a null obj follows
                // and the handler shows the timeout text.
                handler.obtainMessage(bean != null && bean.getStatus() == 1 ? what : 400, bean).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // No bean is attached, so the handler falls back to the timeout string.
                handler.sendEmptyMessage(400);
            }
        };
    }
}
