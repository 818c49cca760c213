/*
 * Shows a bottom-anchored dialog for picking a province, then a city, then an area, with the
 * choices loaded from the "area.json" asset. The constructor inflates the layout and parses the
 * JSON into a province list, which feeds a CityAdapter. The adapter's callbacks update three
 * header tabs, and on the last pick they hand the chosen trio to the subclass's complete() and
 * cancel the dialog. Tapping a header tab lists that level again, but the city and area tabs
 * respond only once they hold text.
 */
package com.garvebex.huishopping.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.BaseArea;
import com.garvebex.huishopping.service.bean.CityModel;
import com.garvebex.huishopping.service.bean.ProvinceModel;
import com.garvebex.huishopping.support.utils.FileUtils;
import com.garvebex.huishopping.ui.adapter.CityAdapter;

import java.util.List;

public abstract class SelectAddressDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    protected ListView listView;
    protected TextView proTv, cityTv, areaTv;
    protected View proLine, cityLine, areaLine;

    public SelectAddressDialog(Context context) {
        this.context = context;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AddressDialog);
            // The context is cast to Activity here and in show(), so any other Context type throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.select_address_dialog, null);
            dialog.setContentView(view);
            initView(view);

        }
    }

    public void show() {
        dialog.show();
        // The window is sized after dialog.show(): full display width and 40% of its height, so a
        // 1920-pixel-tall display gives 768 pixels, pinned to the bottom.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = (int) (d.getHeight() * 0.4);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setAttributes(p);
    }

    private CityAdapter adapter;
    private List<ProvinceModel> list;

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        // The parsed province tree is kept in the list field so the province tab can restore the
        // top level later.
        String province_data_json = FileUtils.getJson(context, "area.json");
        list = JSON.parseArray(province_data_json, ProvinceModel.class);
        // The adapter reports each level's pick back into this dialog: the first two update the
        // tabs, and the third reports the result and closes the dialog.
        adapter = new CityAdapter(context, list, listView) {
            @Override
            public void firstSelect(String pro) {
                FirstSelect(pro);
            }

            @Override
            public void secondSelect(String city) {
                SecondSelect(city);
            }

            @Override
            public void complet(ProvinceModel pro, CityModel cit, BaseArea area) {
                complete(pro, cit, area);
                // The dialog is cancelled only after complete() returns, so the subclass receives
                // the selection first.
                dialog.cancel();
            }
        };
        listView.setAdapter(adapter);
        proTv = (TextView) view.findViewById(R.id.pro_tv);
        proTv.setOnClickListener(this);
        cityTv = (TextView) view.findViewById(R.id.city_tv);
        cityTv.setOnClickListener(this);
        areaTv = (TextView) view.findViewById(R.id.area_tv);
        areaTv.setOnClickListener(this);
        proLine = view.findViewById(R.id.pro_line);
        cityLine = view.findViewById(R.id.city_line);
        areaLine = view.findViewById(R.id.area_line);
    }

    /**
     * Receives the province, city and area once the adapter reports a third-level pick.
     */
    public abstract void complete(ProvinceModel pro, CityModel cit, BaseArea area);

    /**
     * The underline moves to the city tab, which shows an orange prompt. The area tab is emptied,
     * so its taps are ignored until a city is picked.
     */
    private void FirstSelect(String pro) {
        proLine.setVisibility(View.GONE);
        cityLine.setVisibility(View.VISIBLE);
        proTv.setText(pro);
        proTv.setTextColor(context.getResources().getColor(R.color.text_black_color));
        cityTv.setText("请选择");
        cityTv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
        areaTv.setText("");
        areaTv.setTextColor(context.getResources().getColor(R.color.text_black_color));
    }

    /**
     * The underline moves to the area tab and fills it with an orange prompt, which makes that tab
     * respond to taps.
     */
    private void SecondSelect(String str) {
        cityLine.setVisibility(View.GONE);
        areaLine.setVisibility(View.VISIBLE);
        cityTv.setTextColor(context.getResources().getColor(R.color.text_black_color));
        cityTv.setText(str);
        areaTv.setText("请选择");
        areaTv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
    }

    /**
     * Hides all three underlines and paints every label black, so onClick can then highlight only
     * the tapped tab.
     */
    public void initSelect() {
        areaLine.setVisibility(View.GONE);
        cityLine.setVisibility(View.GONE);
        proLine.setVisibility(View.GONE);
        proTv.setTextColor(context.getResources().getColor(R.color.text_black_color));
        cityTv.setTextColor(context.getResources().getColor(R.color.text_black_color));
        areaTv.setTextColor(context.getResources().getColor(R.color.text_black_color));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pro_tv) {
            //查看所有省
            initSelect();
            proLine.setVisibility(View.VISIBLE);
            proTv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
            // Restores the full province list parsed at construction.
            adapter.setData(list);
        } else if (v.getId() == R.id.city_tv) {
            //查看所有城市
            if (!TextUtils.isEmpty(cityTv.getText())) {
                initSelect();
                cityLine.setVisibility(View.VISIBLE);
                cityTv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
                // Lists the city list that the adapter holds; this class keeps no copy of it.
                adapter.setData(adapter.getCityList());
            }
        } else if (v.getId() == R.id.area_tv) {
            //查看所有地区
            if (!TextUtils.isEmpty(areaTv.getText())) {
                initSelect();
                areaLine.setVisibility(View.VISIBLE);
                areaTv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
                adapter.setData(adapter.getAreaList());
            }
        }
    }
}
