/*
 * Builds a push-source preference screen in code: an "all" box followed by one box per hard-coded
 * source name. Each source box is keyed by its position plus one. Checking or unchecking "all"
 * copies its state onto every source box. getChooseSet reads the checked source boxes back as a
 * comma-separated list of keys. The fragment registers itself as a shared-preference listener, but
 * its callback does nothing.
 */
package com.garvebex.huishopping.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.PushSourceBean;
import com.garvebex.huishopping.service.dao.PushDao;
import com.garvebex.huishopping.ui.view.preferenfragment.PreferenceFragment;

import java.util.ArrayList;
import java.util.List;

public class PushSourceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private String cates;
    // 复选框范围
    private List<CheckBoxPreference> contentList = new ArrayList<>();
    // 复选框
    private CheckBoxPreference checkBoxPreference;
    /**
     * Filled by initData with one bean per entry of name, in the same order, so list position i
     * maps to key i + 1.
     */
    private List<PushSourceBean> source_list = new ArrayList<>();
    /**
     * Indexes 0, 1 and 2 become the boxes with keys "1", "2" and "3".
     */
    private  String[] name={
            "海淘",
            "国内",
            "某猫"
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    // 初始化分类数据
    private void initData() {
        for (int i = 0; i < 3; i++) {
            PushSourceBean model = new PushSourceBean();
            model.setName(name[i]);
            source_list.add(model);
        }

        // The screen is built in code, so the boxes and their order come only from the steps
        // below.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen
                (getActivity());
        preferenceScreen.getSharedPreferences().
                registerOnSharedPreferenceChangeListener(this);
        // This box has no key, so its state is not persisted and it opens unchecked each time.
        checkBoxPreference = new CheckBoxPreference(getActivity());
        checkBoxPreference.setTitle("全部");
        checkBoxPreference.setChecked(false);
        preferenceScreen.addPreference(checkBoxPreference);
        checkBoxPreference.setOnPreferenceClickListener(new Preference
                .OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The box has already toggled when this listener runs, so isChecked gives its new
                // state. Returning false leaves the click unconsumed.
                if (checkBoxPreference.isChecked()) {
                    for (CheckBoxPreference checkBoxPreference : contentList) {
                        checkBoxPreference.setChecked(true);
                    }
                } else {
                    for (CheckBoxPreference checkBoxPreference : contentList) {
                        checkBoxPreference.setChecked(false);
                    }
                }
                return false;
            }
        });
        for (int i = 0; i < source_list.size(); i++) {
            PushSourceBean bean = source_list.get(i);
            String value = bean.getName();
            CheckBoxPreference checkBoxPreference = new CheckBoxPreference
                    (getActivity());
            checkBoxPreference.setTitle(value);
            // The key is the source's code, i + 1 as in SourceSttingActivity; it also persists the box.
            checkBoxPreference.setKey(String.valueOf(i + 1));
           // Only a set-push value of 1 checks the box here; otherwise the box keeps whatever
           // state comes with its key.
           if(bean.getSetPush()==1){
               checkBoxPreference.setChecked(true);
           }
            preferenceScreen.addPreference(checkBoxPreference);
            contentList.add(checkBoxPreference);
        }
        // Shown each time the fragment is created.
        Toast.makeText(getActivity(), getString(R.string.push_cat_choose),
                Toast.LENGTH_SHORT).show();
        setPreferenceScreen(preferenceScreen);
    }

    private PushDao dao;

    /**
     * Lazily created on the first call and then reused.
     */
    public PushDao getDao() {
        if (dao == null) {
            dao = new PushDao();
        }
        return dao;
    }

    /**
     * Joins the keys of the checked boxes with commas and no leading comma. If the second and
     * third boxes are checked, the result is "2,3". It returns "" when none are checked.
     */
    public String getChooseSet() {
        StringBuilder sb = new StringBuilder();
        boolean isFrist = true;
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).isChecked()) {
                if (isFrist) {
                    isFrist = false;
                } else {
                    sb.append(",");
                }
                sb.append(contentList.get(i).getKey());
            }

        }
        return sb.toString();
    }

    /**
     * Required by the listener interface; changes to the keyed boxes are not acted on here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

}
