/*
 * Drives a three-level province, city and district picker inside one ListView by swapping the
 * adapter's list as the user drills down. Tapping a province parses its city JSON into the list,
 * and tapping a city parses its district JSON. Tapping any other entry passes the remembered
 * province, city and that entry to the abstract complet callback. Subclasses implement
 * firstSelect, secondSelect and complet to react to each step. The chosen province and city are
 * kept in fields and highlighted when rows are redrawn.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.BaseArea;
import com.garvebex.huishopping.service.bean.CityModel;
import com.garvebex.huishopping.service.bean.ProvinceModel;

import java.util.List;

public abstract class CityAdapter extends BaseAdapter {
    private Context context;
    private List list;
    private ListView listView;
    /**
     * The last tapped province and city. They stay set while deeper levels are shown and are the
     * values passed to complet.
     */
    private ProvinceModel pro;
    private CityModel city;
    private List proList;

    public List getProList() {
        return proList;
    }

    public void setProList(List proList) {
        this.proList = proList;
    }

    public List getCityList() {
        return cityList;
    }

    public void setCityList(List cityList) {
        this.cityList = cityList;
    }

    public List getAreaList() {
        return areaList;
    }

    public void setAreaList(List areaList) {
        this.areaList = areaList;
    }

    private List cityList;
    private BaseArea area;
    private List areaList;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Replaces the rows shown and redraws. The click handlers call this to switch levels.
     */
    public void setData(List list) {
        this.list = list;
        this.notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView tv;
    }
    public CityAdapter(Context context, List list, ListView listView) {
        this.context = context;
        this.list = list;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its holder stored as the tag only when no recycled convertView is
        // offered; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element is cast to BaseArea, because the list holds provinces, cities or districts
        // depending on the level shown.
        final BaseArea model = (BaseArea) list.get(position);
        // A province or city whose name matches the remembered selection is drawn in the orange
        // colour. Any other row, including every district, is drawn black.
        if(model instanceof ProvinceModel){
            if(pro!=null&&model.getName().equals(pro.getName())){
                holder.tv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
            }else{
                holder.tv.setTextColor(context.getResources().getColor(R.color.text_black_color));
            }
        }else if(model instanceof CityModel){
            if(city!=null&&model.getName().equals(city.getName())){
                holder.tv.setTextColor(context.getResources().getColor(R.color.text_orage_color));
            }else{
                holder.tv.setTextColor(context.getResources().getColor(R.color.text_black_color));
            }
        }else{
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_black_color));
        }
        holder.tv.setText(model.getName());
        holder.tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model instanceof ProvinceModel) {
                    pro = (ProvinceModel) model;
                    firstSelect(pro.getName());
                    // getCity returns a JSON array string. It is parsed into CityModel objects
                    // that become both the saved city list and the rows shown.
                    List<CityModel> list = JSON.parseArray(((ProvinceModel)model).getCity(), CityModel.class);
                    setCityList(list);
                    setData(list);
                    // Scrolls back to the top so the new level starts at its first entry.
                    listView.setSelection(0);
                } else if (model instanceof CityModel) {
                    city = (CityModel) model;
                    List<BaseArea> list = JSON.parseArray(((CityModel)model).getDistrict(), BaseArea.class);
                    secondSelect(city.getName());
                    setAreaList(list);
                    setData(list);
                    listView.setSelection(0);
                } else {
                    // An element that is neither a province nor a city is treated as the final
                    // level and completes the selection.
                    area = model;
                    complet(pro, city, area);
                }
            }
        });
        return convertView;
    }
    /**
     * Called with the tapped province name before the list switches to its cities. secondSelect
     * likewise receives the city name before the districts are shown.
     */
    public abstract void firstSelect(String name);
    public abstract void secondSelect(String name);
    public abstract void complet(ProvinceModel pro, CityModel city, BaseArea area);
}
