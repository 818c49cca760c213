package com.garvebex.huishopping.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
    private ArrayList<AlbumUtil.PhotoEntry> list = new ArrayList<>();
    private EditText content;
    private LinearLayout pics;

    public UploadShowOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_show_order, container, false);
        content = (EditText) view.findViewById(R.id.show_content);
        pics = (LinearLayout) view.findViewById(R.id.show_pics);
        view.findViewById(R.id.show_submit).setOnClickListener(new View.OnClickListener() {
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
            final int index = i;
            View tile = inflater.inflate(R.layout.comment_pic_item, pics, false);
            ImageView img = (ImageView) tile.findViewById(R.id.content);
            ImageLoader.getInstance().displayImage("file://" + list.get(i).path, img);
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("albumKey", list);
                    startActivityForResult(new Intent(getActivity(), BrowserDelActivity.class)
                            .putExtra("IMAGE_POSITION", index).putExtras(b), 144);
                }
            });
            tile.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    list.remove(index);
                    refreshPics();
                }
            });
            pics.addView(tile);
        }
        if (list.size() < LIMIT) {
            View add = inflater.inflate(R.layout.comment_add, pics, false);
            add.setOnClickListener(new View.OnClickListener() {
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
        if (requestCode == 144 && resultCode == Activity.RESULT_OK) {
            list = (ArrayList<AlbumUtil.PhotoEntry>) data.getSerializableExtra("albumKey");
            refreshPics();
        }
    }

    private void submit() {
        if (!LoginUtil.isAccountLogin(getActivity())) {
            return;
        }
        final String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            content.setError("请填写晒单内容");
        } else if (list.isEmpty()) {
            post(text, new String[0]);
        } else {
            upload(text);
        }
    }

    /** Asks for one upload token a picture, uploads them all, then posts with their URLs in order. */
    private void upload(final String text) {
        host().showLoading("正在上传图片…");
        RequestParams params = new RequestParams();
        params.put("ext", "png");
        params.put("userkey", LoginUtil.getUid());
        params.put("type", "2");
        params.put("count", list.size());
        client.get(getActivity(), "http://api.example/new.php/Customer-uploadtoken", params, new Reply() {
            void onReply(FastBean bean) {
                final UploadToken token = JSON.parseObject(bean.getData(), UploadToken.class);
                final String[] tokens = token.getToken().split(",");
                final String[] keys = token.getKey().split(",");
                final String[] urls = new String[list.size()];
                final int[] done = {0};
                for (int i = 0; i < list.size(); i++) {
                    final int index = i;
                    new UploadManager().put(list.get(i).path, keys[i], tokens[i], new UpCompletionHandler() {
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (!isAdded()) {
                                return;
                            } else if (info.statusCode != 200) {
                                failed("上传失败" + info.error);
                                return;
                            }
                            urls[index] = token.getDomain() + keys[index];
                            if (++done[0] == urls.length) {
                                post(text, urls);
                            }
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        public void progress(String key, double percent) {
                            if (isAdded()) {
                                host().showLoading("第" + (index + 1) + "张图片已上传" + (int) (percent * 100) + "%");
                            }
                        }
                    }, null));
                }
            }
        });
    }

    private void post(String text, String[] urls) {
        host().showLoading(R.string.hint_sumit);
        RequestParams params = new RequestParams();
        params.put("userkey", LoginUtil.getUid());
        params.put("content", text);
        params.put("pics", TextUtils.join(",", urls));
        client.post(getActivity(), URL_SHOW, params, new Reply() {
            void onReply(FastBean bean) {
                host().dissmissDialog();
                SharePrefUtility.setShowOrderDate();
                Toast.makeText(getActivity(), bean.getInfo(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    private void failed(String info) {
        if (isAdded()) {
            host().dissmissDialog();
            host().showErr(info);
        }
    }

    /** A reply whose status is 1 goes to onReply; any other answer is shown as an error. */
    private abstract class Reply extends TextHttpResponseHandler {
        abstract void onReply(FastBean bean);

        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            FastBean bean = null;
            try {
                bean = JSON.parseObject(body, FastBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isAdded()) {
                return;
            }
            if (bean != null && bean.getStatus() == 1) {
                onReply(bean);
            } else {
                failed(bean == null ? getString(R.string.timeout) : bean.getInfo());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            failed(getString(R.string.timeout));
        }
    }
}
