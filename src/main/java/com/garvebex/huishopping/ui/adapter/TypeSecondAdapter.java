/*
 * Shows second-level goods types as icon plus name with single-choice selection. The chosen type's
 * id is kept in typeid, and callers read it through getTypeid. Binding rebuilds each row's
 * selected look from typeid, so recycled rows show their own item's state. A tap either clears the
 * selection or moves it: the previously marked views are unmarked directly through stored
 * references.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.GoodsTypeSecondModel;
import com.garvebex.huishopping.support.utils.anim.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TypeSecondAdapter extends RecyclerView.Adapter<TypeSecondAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<GoodsTypeSecondModel> list;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Icons are cached on disk but not in memory, decoded as RGB_565 at 2 bytes per pixel. The
     * view is reset before loading, so a recycled row shows no old icon.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).cacheInMemory(false).build();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The box and check icon of the row last marked as selected, used to unmark that row when
     * another is picked. They are left unchanged when the selection is cleared.
     */
    private View cbSelect;
    private View checkIco;

    /**
     * Selected type id, or null when none. It is compared through model.getId().equals, so item
     * ids must not be null.
     */
    private String typeid;

    public TypeSecondAdapter(Context context, List<GoodsTypeSecondModel> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public TypeSecondAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.type_second_item, parent, false);
        return new ViewHolder(view);
    }

    public String getTypeid() {
        return typeid;
    }

    /**
     * Replaces the list and redraws every row. typeid survives, so a matching id in the new list
     * shows as selected.
     */
    public void setData(List<GoodsTypeSecondModel> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final TypeSecondAdapter.ViewHolder holder, final int position) {
        final GoodsTypeSecondModel model = list.get(position);

        imageLoader.displayImage(model.getIcon(), holder.ico, options, animateFirstListener);

        holder.typeSecondName.setText(model.getName());


        // The matching row is marked and tracked. The else branch must clear the marks because
        // holders are reused across positions.
        if (model.getId().equals(typeid)) {
            holder.cbSelect.setSelected(true);
            holder.checkIco.setVisibility(View.VISIBLE);
            cbSelect = holder.cbSelect;
            checkIco = holder.checkIco;
        } else {
            holder.cbSelect.setSelected(false);
            holder.checkIco.setVisibility(View.GONE);
        }

        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否选中及当前item是否被选中
                if (model.getId().equals(typeid)) {
                    // A second tap on the selected row unselects it, leaving no type chosen.
                    typeid = null;

                    holder.cbSelect.setSelected(false);
                    holder.checkIco.setVisibility(View.GONE);
                } else {
                    //判断是否有一个被选择
                    if (cbSelect != null && checkIco != null) {
                        // Example: with type A selected, tapping B clears A's box and icon here,
                        // then sets typeid to B's id and marks B.
                        cbSelect.setSelected(false);
                        checkIco.setVisibility(View.GONE);
                    }

                    typeid = model.getId();

                    holder.cbSelect.setSelected(true);
                    holder.checkIco.setVisibility(View.VISIBLE);

                    // B's views now become the ones a later pick will unmark.
                    cbSelect = holder.cbSelect;
                    checkIco = holder.checkIco;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Throws if list is null, so setData must not be passed null.
        return list.size();
    }

    /**
     * Looks up the four views once per holder with findViewById, so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ico;
        public TextView typeSecondName;
        public View cbSelect;
        public View checkIco;


        public ViewHolder(View rootView) {
            super(rootView);
            this.ico = (ImageView) rootView.findViewById(R.id.ico);
            this.typeSecondName = (TextView) rootView.findViewById(R.id.type_second_name);
            this.cbSelect = rootView.findViewById(R.id.cb_select);
            this.checkIco = rootView.findViewById(R.id.check_ico);
        }

    }
}
