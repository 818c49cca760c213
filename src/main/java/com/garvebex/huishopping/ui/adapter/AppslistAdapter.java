/*
 * Shows a RecyclerView list of recommended apps, each row with an icon loaded asynchronously, a
 * name, a description and a download control. onCreateViewHolder inflates a row, and its
 * Viewholder binds the views by id. onBindViewHolder fills the row from the AppsModel at that
 * position and wires the download control to open the app's URL in a viewing activity. The list is
 * held by reference and can be swapped through setList.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.AppsModel;
import com.garvebex.huishopping.support.utils.anim.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class AppslistAdapter extends RecyclerView.Adapter<AppslistAdapter.Viewholder>{
    private List<AppsModel> list;
    private Context context;
    private LayoutInflater mlaLayoutInflater;

    // IMAGE
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every row. Empty URLs show a no-image drawable, and loading or failed images show
     * the grey placeholder. Images are cached in memory and on disk and scaled exactly to the
     * view.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.iv_no_img)
            .showImageOnLoading(R.drawable.btn_gery_sel)
            .showImageOnFail(R.drawable.btn_gery_sel)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true).build();
    public AppslistAdapter(Context context, List<AppsModel> list){
        this.context=context;
        mlaLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }
    @Override
    public AppslistAdapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= mlaLayoutInflater.inflate(R.layout.apps_recommend_list,parent,false);
        return new AppslistAdapter.Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final AppslistAdapter.Viewholder holder, int position) {
       // The item is final so that the click listener below opens the URL of the item bound now.
       // Rebinding a recycled holder replaces the listener.
       final AppsModel item=list.get(position);
        imageLoader.displayImage(item.getApplogo(), holder.icon, options, animateFirstListener);
        holder.tv_name.setText(item.getAppname());
        holder.tv_desc.setText(item.getAppdesc());
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while parsing the URL or starting the activity, such as no app
                // handling the view intent, is caught and shown as a short toast instead of
                // propagating.
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(item.getAppurl());
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "打开浏览器失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the backing list reference. getItemCount and later binds read the new list.
     */
    public void setList(List<AppsModel> list) {
        this.list = list;
    }

    public static class Viewholder extends RecyclerView.ViewHolder {

        @InjectView(R.id.app_icon)
        ImageView icon;
        @InjectView(R.id.app_name)
        TextView tv_name;
        @InjectView(R.id.app_desc)
        TextView tv_desc;
        @InjectView(R.id.download_btn)
        View download;

        public Viewholder(View itemView) {
            super(itemView);
            // Fills the four annotated fields from itemView, so the holder is fully bound as soon
            // as it is constructed.
            ButterKnife.inject(this,itemView);
        }
    }
}
