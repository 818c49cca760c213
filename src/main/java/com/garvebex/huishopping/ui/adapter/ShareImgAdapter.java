/*
 * RecyclerView adapter whose rows are share_img_item views, each with an ImageView at its root,
 * loaded with one gift's picture by the shared ImageLoader.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.user.ShareGiftModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The gift pictures of the share card.
 */
public class ShareImgAdapter extends RecyclerView.Adapter<ShareImgAdapter.ViewHolder> {
    private Context context;
    private List<ShareGiftModel> list;

    public ShareImgAdapter(Context context, List<ShareGiftModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.share_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loaded with the loader's default options, without the placeholder and fade that
        // BaseRecyclerAdapter lists use.
        ImageLoader.getInstance().displayImage(list.get(position).getPic(), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // The list must not be null: its size is the row count.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder stores nothing; the bind reads the ImageView straight from itemView.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
