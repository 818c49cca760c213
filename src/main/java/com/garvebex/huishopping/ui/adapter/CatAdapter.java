/*
 * Binds CatagerogyBean items into cat_item rows through BaseRecyclerAdapter, which owns the list,
 * click handling and the shared image-loading set-up.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CatagerogyBean;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.HeaderRecyclerViewAdapter;

import java.util.List;

/**
 * A grid of categories (or shops): icon and name.
 */
public class CatAdapter extends BaseRecyclerAdapter<CatagerogyBean> {

    public CatAdapter(Context context, List<CatagerogyBean> list) {
        super(context, list);
    }

    @Override
    public HeaderRecyclerViewAdapter.BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, while the parent still
        // supplies its layout params.
        return new HeaderRecyclerViewAdapter.BasicItemViewHolder(
                getLayoutInflater().inflate(R.layout.cat_item, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        CatagerogyBean bean = getItem(position);
        // Views are looked up on each bind, since the holder keeps no references.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.cat_name)).setText(bean.getName());
        // The options show iv_no_img while loading, on failure and for an empty icon URL; the
        // listener fades an icon in only the first time its URL is shown.
        imageLoader.displayImage(bean.getAndroidicon(), (ImageView) v.findViewById(R.id.cat_icon),
                options, animateFirstListener);
    }
}
