/*
 * Lets the user pick which of three product sources to show, and restores and saves the choice as
 * a comma-separated string of source codes. The order of the box list (haitao, guonei, tianmao)
 * fixes their codes as 1, 2 and 3. A change listener on each source box keeps selectNum at the
 * count of checked boxes and keeps the "all" box in step. onDestroy writes the final choice back.
 */
package com.garvebex.huishopping.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.support.component.upush.UpushUtity;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import java.util.ArrayList;
import java.util.List;

public class SourceSttingActivity extends BasePullToRefreshActivity implements View.OnClickListener {
    private CheckBox all;
    private CheckBox haitao;
    private CheckBox tianmao;
    private CheckBox guonei;
    private View sourceArea;
    private List<CheckBox> list = new ArrayList<CheckBox>();
    /**
     * Count of checked source boxes, changed only by the listeners below; it reaches 3 when all
     * three are checked.
     */
    private int selectNum = 0;
    private String orgsStr;

    @Override
    protected int getLayoutResource() {
        return R.layout.source_selecte;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("商品来源");
        initView();
    }

    private void initView() {
        all = (CheckBox) findViewById(R.id.all);
        haitao = (CheckBox) findViewById(R.id.haitao);
        tianmao = (CheckBox) findViewById(R.id.tianmao);
        guonei = (CheckBox) findViewById(R.id.guonei);

        list.add(haitao);
        list.add(guonei);
        list.add(tianmao);

        sourceArea = findViewById(R.id.source_area);

        all.setOnClickListener(this);

        orgsStr = SharePrefUtility.getOrgs();
        //选择的状态实现
        for (CheckBox cx : list) {
            // Registered before the saved state is applied, so the setChecked calls below also
            // pass through here and selectNum starts at the restored count.
            cx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectNum++;
                        if (selectNum == 3) {
                            all.setChecked(true);
                        }
                    } else {
                        selectNum--;
                        all.setChecked(false);
                    }
                }
            });
        }
        // A stored "1,3" gives m = {"1","3"}, so the length is 2 and the loop below checks haitao
        // (i = 0) and tianmao (i = 2). selectNum then ends at 2 and "all" stays unchecked. An
        // empty string splits into one empty element and hides the source area instead.
        String[] m = orgsStr.split(",");
        if (m.length == 3) {
            all.setChecked(true);
            for (CheckBox cx : list) {
                cx.setChecked(true);
            }
        } else {
            if (TextUtils.isEmpty(orgsStr)) {
                sourceArea.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < m.length; j++) {
                        if ((i + 1 + "").equals(m[j])) {
                            list.get(i).setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                sourceArea.setVisibility(all.isChecked() ? View.VISIBLE : View.GONE);
                switchState(all.isChecked());
                break;
            default:
                break;
        }
    }

    private void switchState(boolean b) {
        for (CheckBox cx : list) {
            cx.setChecked(b);
        }
    }

    /**
     * Builds the codes of the checked boxes in list order: with haitao and tianmao checked the
     * string is "1,3", and with none it is "". The same string goes to UpushUtity.setCat with a
     * null first argument and is stored as the new orgs value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            if (list.get(i).isChecked()) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append("" + (i + 1));
                } else {
                    sb.append("," + (i + 1));
                }
            }
        }
        UpushUtity.setCat(null, sb.toString());

        SharePrefUtility.setOrgs(sb.toString());
    }

    public void back(View v){
        finish();
    }
}
