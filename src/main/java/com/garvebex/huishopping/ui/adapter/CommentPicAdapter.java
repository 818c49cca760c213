/*
 * Plain BaseAdapter for a grid: each cell is an ImageView built in code, reused when the grid
 * passes it back, and filled by the shared ImageLoader from the picture's URL.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CommentPicModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The picture grid of a comment: one square thumbnail a picture.
 */
public class CommentPicAdapter extends BaseAdapter {
    private final Context context;
    private final List<CommentPicModel> list;

    public CommentPicAdapter(Context context, List<CommentPicModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public CommentPicModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // 80 dp converted to pixels and truncated: density 2.75 gives 220.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder is set only when the cell is first made; a reused cell starts with
            // whatever it showed before.
            image.setImageResource(R.drawable.iv_no_img);
        }
        // Called for new and reused cells alike, so each position asks for its own picture.
        ImageLoader.getInstance().displayImage(getItem(position).getPic(), image);
        return image;
    }
}
