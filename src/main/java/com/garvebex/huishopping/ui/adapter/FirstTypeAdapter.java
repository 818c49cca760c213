/*
 * Shows first-level goods categories in a RecyclerView and keeps one row selected. The selected
 * row is drawn disabled, with orange text on a light grey background; the other rows use the
 * normal selectable background. Tapping a row stores its position, redraws the whole list, then
 * passes the model and position to the subclass through selectAction.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.GoodsTypeFirstModel;

import java.util.List;

public abstract class FirstTypeAdapter extends RecyclerView.Adapter<FirstTypeAdapter.ViewHolder> {
    private Context context;
    private List<GoodsTypeFirstModel> list;
    private LayoutInflater mlaLayoutInflater;
    /**
     * Position of the highlighted row; it starts at 0, so the first category shows as selected
     * before any tap.
     */
    private int selectIndex =0;
    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is cleared and the new one
     * drawn in the same pass.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
    public FirstTypeAdapter(Context context,List<GoodsTypeFirstModel> list){
        this.list = list;
        this.context = context;
        mlaLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mlaLayoutInflater.inflate(R.layout.type_first_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GoodsTypeFirstModel model = list.get(position);
        holder.typeFirstName.setText(model.getName());
        // Both branches set enabled state, text colour and background, because a recycled holder
        // keeps whatever the row it last showed had set.
        if (selectIndex ==position){
            // A disabled view ignores taps, so tapping the already selected row does not run
            // selectAction again.
            holder.typeFirstName.setEnabled(false);
            holder.typeFirstName.setTextColor(context.getResources().getColor(R.color.text_orage_color));
            holder.typeFirstName.setBackgroundColor(Color.parseColor("#fff3f3f3"));
        }else{
            holder.typeFirstName.setEnabled(true);
            holder.typeFirstName.setTextColor(Color.parseColor("#ff333333"));
            holder.typeFirstName.setBackgroundResource(R.drawable.list_item_sel);
        }
        holder.typeFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is updated before the callback, so selectIndex already points at this
                // row when selectAction runs.
                setSelectIndex(position);
                selectAction(model,position);
            }
        });

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Runs on each tap of an unselected row, with that row's model and position.
     */
    public abstract void selectAction(GoodsTypeFirstModel model, int position);

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView typeFirstName;
        public ViewHolder(View itemView) {
            super(itemView);
            typeFirstName = itemView.findViewById(R.id.type_first_name);

        }
    }






}
