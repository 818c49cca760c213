/*
 * Binds ExchangeRecodeModel entries into exchange_log_item rows, with BaseRecyclerAdapter's footer
 * always on for paging; the footer's text follows setmState.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.user.ExchangeRecodeModel;
import com.garvebex.huishopping.support.utils.content.TimeUtil;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.HeaderRecyclerViewAdapter;

import java.util.List;

/**
 * Rows of the exchange record, paged: what was exchanged, what was typed for it, the copper and
 * the date.
 */
public class ExchangeLogAdapter extends BaseRecyclerAdapter<ExchangeRecodeModel> {

    public ExchangeLogAdapter(Context context, List<ExchangeRecodeModel> list) {
        super(context, list);
        // Turned on at construction, so the footer exists from the first layout and the list has
        // one row more than there are records.
        setUseLoadMore(true);
    }

    @Override
    public HeaderRecyclerViewAdapter.BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new HeaderRecyclerViewAdapter.BasicItemViewHolder(
                getLayoutInflater().inflate(R.layout.exchange_log_item, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ExchangeRecodeModel item = getItem(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        TextView info = (TextView) view.findViewById(R.id.info);
        info.setText(item.getInfo());
        // Visibility is set on every bind, not only to hide, because rows are recycled and a row
        // that hid its info line must show it again.
        info.setVisibility(TextUtils.isEmpty(item.getInfo()) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.copper)).setText("-" + item.getCopper() + "铜币");
        ((TextView) view.findViewById(R.id.date)).setText(TimeUtil.getDate(Integer.parseInt(item.getAddtime())));
    }
}
