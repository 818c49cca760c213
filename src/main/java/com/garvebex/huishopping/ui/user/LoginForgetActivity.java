package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.dao.user.RegDao;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;

/**
 * 邮箱找回密码: the server records the request and mails a reset link to the address.
 */
public class LoginForgetActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected EditText email;

    @Override
    protected int getLayoutResource() {
        return R.layout.login_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("邮箱找回密码");
        email = (EditText) findViewById(R.id.email);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String address = email.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            email.setError("请输入邮箱");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            email.setError("邮箱格式不正确");
        } else {
            showLoading("正在提交...");
            final RegDao dao = new RegDao(this);
            new Thread() {
                @Override
                public void run() {
                    final CommonJson<String> json = dao.getPswByEmail(address);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onResult(json);
                        }
                    });
                }
            }.start();
        }
    }

    private void onResult(CommonJson<String> json) {
        dissmissDialog();
        if (json == null) {
            showErr(R.string.timeout);
        } else {
            showErr(json.getInfo());
            if (json.getStatus() == 1) {
                finish();
            }
        }
    }
}
