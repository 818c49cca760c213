/*
 * Shows category icons with single-choice selection. The chosen item's id is kept in shopid, and
 * callers read it through getShopid. Binding rebuilds each row's selected look from shopid, so
 * recycled rows show their own item's state. A tap either clears the selection or moves it: the
 * previously marked views are unmarked directly, and the adapter keeps a reference to them for
 * that purpose.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CatagerogyBean;
import com.garvebex.huishopping.support.utils.anim.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShopSecondAdapter extends RecyclerView.Adapter<ShopSecondAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<CatagerogyBean> list;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Icons are cached on disk but not in memory, and decoded as RGB_565, which uses 2 bytes per
     * pixel instead of 4. resetViewBeforeLoading blanks a recycled row's image until its own icon
     * loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).cacheInMemory(false).build();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The selectable box and check icon of the row last marked as selected. A new selection uses
     * them to unmark that row without a rebind. They are left unchanged when the selection is
     * cleared.
     */
    private View cbSelect;
    private View checkIco;

    /**
     * Id of the selected category, or null when none. Rows compare with model.getId().equals, so
     * an item id must not be null.
     */
    private String shopid;

    public ShopSecondAdapter(Context context, List<CatagerogyBean> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list and redraws all rows. shopid is kept, so the old selection stays marked if
     * its id is in the new list.
     */
    public void setData(List<CatagerogyBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public String getShopid() {
        return shopid;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView shopIco;
        public View cbSelect;
        public View checkIco;


        public ViewHolder(View rootView) {
            super(rootView);
            this.shopIco = (ImageView) rootView.findViewById(R.id.shop_ico);
            this.cbSelect = rootView.findViewById(R.id.cb_select);
            this.checkIco = rootView.findViewById(R.id.check_ico);
        }

    }

    @Override
    public ShopSecondAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.shop_second_item, parent, false);
        return new ShopSecondAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopSecondAdapter.ViewHolder holder, final int position) {

        final CatagerogyBean model = list.get(position);

        imageLoader.displayImage(model.getAndroidicon(), holder.shopIco, options, animateFirstListener);

        // A matching row is marked and becomes the tracked selection. Every other row is cleared
        // explicitly, because a recycled holder may still show marks from its earlier item.
        if (model.getId().equals(shopid)) {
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
                if (model.getId().equals(shopid)) {
                    // Tapping the row that is already selected clears the selection.
                    shopid = null;

                    holder.cbSelect.setSelected(false);
                    holder.checkIco.setVisibility(View.GONE);
                } else {
                    //判断是否有一个被选择
                    if (cbSelect != null && checkIco != null) {
                        // Example: tapping B while A is selected unmarks A's views here, then
                        // marks B's, with no notifyDataSetChanged.
                        cbSelect.setSelected(false);
                        checkIco.setVisibility(View.GONE);
                    }

                    shopid = model.getId();

                    holder.cbSelect.setSelected(true);
                    holder.checkIco.setVisibility(View.VISIBLE);

                    cbSelect = holder.cbSelect;
                    checkIco = holder.checkIco;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // list must be non-null, including after setData.
        return list.size();
    }


}
