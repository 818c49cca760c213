/*
 * Binds MsgDetailBean deals into deal_item rows via BaseRecyclerAdapter; each bind sets every text
 * and the picture, so a recycled row shows only its current deal.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.msg.MsgDetailBean;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.HeaderRecyclerViewAdapter;

import java.util.List;

/**
 * Deal rows: picture, title, price, site name and time.
 */
public class DealAdapter extends BaseRecyclerAdapter<MsgDetailBean> {

    public DealAdapter(Context context, List<MsgDetailBean> list) {
        super(context, list);
    }

    @Override
    public HeaderRecyclerViewAdapter.BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new HeaderRecyclerViewAdapter.BasicItemViewHolder(
                getLayoutInflater().inflate(R.layout.deal_item, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MsgDetailBean bean = getItem(position);
        // Views are found by id on each bind; the holder caches nothing.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.deal_title)).setText(bean.getTitle());
        ((TextView) v.findViewById(R.id.deal_price)).setText(bean.getPrice());
        ((TextView) v.findViewById(R.id.deal_site)).setText(bean.getSitename() + "  " + bean.getTime());
        // Failed, empty or still-loading pictures show iv_no_img, and the first showing of a URL
        // fades in.
        imageLoader.displayImage(bean.getPic(), (ImageView) v.findViewById(R.id.deal_pic),
                options, animateFirstListener);
    }
}
