/*
 * Maps adapter positions onto an optional header row, the subclass's basic items and an optional
 * footer row, so subclasses only ever see basic positions. getItemCount adds one row each for
 * useHeader and useFooter. getItemViewType gives the first and last rows two reserved types and
 * passes every other row, shifted by the header, to getBasicItemType. onCreateViewHolder and
 * onBindViewHolder dispatch on those types. onAttachedToRecyclerView makes the header and footer
 * span a whole grid row.
 */
package com.garvebex.huishopping.ui.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter of basic items with an optional header row before them and an optional
 * footer row after them. Basic positions handed to subclasses count from the first item.
 */
public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved types at the bottom of the int range. getBasicItemType must return other values, or
     * a basic item would be created and bound as the header or footer.
     */
    protected static final int TYPE_HEADER = Integer.MIN_VALUE;
    protected static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    /**
     * Every basic item has type 0 unless a subclass overrides this; position is already a basic
     * position.
     */
    public int getBasicItemType(int position) {
        return 0;
    }

    /** Adapter position of the first basic item. */
    protected int headerCount() {
        return useHeader() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: header on, 10 basic items and footer on give 12 rows: the header at 0, the
        // items at 1 to 10 and the footer at 11.
        return headerCount() + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // With the header on and 10 items, positions 11 and up count as the footer.
        if (position >= headerCount() + getBasicItemCount()) {
            return TYPE_FOOTER;
        }
        // Example: with the header on, adapter position 3 asks for the type of basic item 2.
        return getBasicItemType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // Header and footer get the raw adapter position, not a basic one.
            onBindHeaderView(holder, position);
        } else if (type == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            onBindBasicItemView(holder, position - headerCount());
        }
    }

    /**
     * In a grid the header and footer rows take the whole width.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // This replaces any lookup already set on the grid. It is set only if the layout
            // manager is already a GridLayoutManager when the adapter is attached.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Header and footer fill every span; each basic item takes one.
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public static class BasicItemViewHolder extends RecyclerView.ViewHolder {
        public BasicItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
