/*
 * Sits between HeaderRecyclerViewAdapter and the list adapters: subclasses supply only item rows,
 * while this class owns the data list, the optional load-more footer, click dispatch and the
 * shared image-loading set-up. The footer's text and spinner follow mState, and setmState
 * refreshes just that row. Positions given to the click listener are item indexes, with any header
 * rows subtracted.
 */
package com.garvebex.huishopping.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.support.utils.anim.AnimateFirstDisplayListener;
import com.garvebex.huishopping.ui.widget.LoadStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of T without a header. With load-more on, a footer row after the
 * items shows the LoadStatus; tapping the footer goes to OnFoooterClick, tapping an item to
 * OnItemClick (both with the item position).
 */
public abstract class BaseRecyclerAdapter<T> extends HeaderRecyclerViewAdapter {
    protected Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One options object per adapter: iv_no_img stands in while loading, on failure and for an
     * empty URL, and images are cached in memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_no_img).showImageOnFail(R.drawable.iv_no_img)
            .showImageForEmptyUri(R.drawable.iv_no_img).cacheInMemory(true).cacheOnDisk(true)
            .build();
    /**
     * A new listener for each adapter, but its record of shown URLs is static, so a fade never
     * repeats across adapters.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private List<T> mList;
    private LayoutInflater inflater;
    private boolean useLoadMore;
    private LoadStatus mState = LoadStatus.Idle;
    private InterRecyclerOnItemClick onItemClick;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getBasicItemCount and getItem never see null; a
        // given list is held as is, so a caller who changes it must notify.
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getData() {
        return mList;
    }

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(InterRecyclerOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public boolean isUseLoadMore() {
        return useLoadMore;
    }

    public void setUseLoadMore(boolean useLoadMore) {
        this.useLoadMore = useLoadMore;
        // Adding or removing the footer changes the row count, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public LoadStatus getmState() {
        return mState;
    }

    public void setmState(LoadStatus state) {
        mState = state;
        if (useLoadMore) {
            // Only the footer, the last row while load-more is on, is rebound; with 10 items and
            // no header that is position 10.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getBasicItemCount() {
        return mList.size();
    }

    @Override
    public boolean useHeader() {
        // Header rows are off for every subclass, so the header create and bind hooks below do
        // nothing.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean useFooter() {
        return useLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new BasicItemViewHolder(inflater.inflate(R.layout.list_footer, parent, false));
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        int text;
        switch (mState) {
            case Loading:
                text = R.string.footer_loading;
                break;
            case TheEnd:
                text = R.string.footer_end;
                break;
            case err:
                text = R.string.load_failed_retry;
                break;
            case empty:
                text = R.string.footer_empty;
                break;
            default:
                text = R.string.footer_idle;
                break;
        }
        ((TextView) holder.itemView.findViewById(R.id.footer_text)).setText(text);
        // Any state other than Loading hides the spinner.
        holder.itemView.findViewById(R.id.footer_progress).setVisibility(
                mState == LoadStatus.Loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Fixed at bind time and kept in the listener, which is replaced each time a reused holder
        // is bound again.
        final boolean footer = getItemViewType(position) == TYPE_FOOTER;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time, because rows can move after binding; a
                // removed holder reports RecyclerView.NO_POSITION (-1), which falls below 0 and is
                // ignored.
                int pos = holder.getAdapterPosition() - headerCount();
                if (onItemClick == null || pos < 0) {
                    return;
                }
                if (footer) {
                    // For the footer, pos is the item count, e.g. 10 when ten items precede it and
                    // there is no header.
                    onItemClick.OnFoooterClick(pos);
                } else {
                    onItemClick.OnItemClick(pos);
                }
            }
        });
    }
}
