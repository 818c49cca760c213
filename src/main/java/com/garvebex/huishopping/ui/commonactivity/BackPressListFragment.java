/*
 * Adapts the paged list to pages hosted by CommonFragmentActivity. The constructor picks a layout
 * with a title and an empty view, and onCreateView finds both after the base class has inflated
 * and bound the layout. Every refresh turns the adapter's load-more on first, and every finished
 * load shows the empty view or hides it. Subclasses implement onBackPress, which the host calls
 * before going back.
 */
package com.garvebex.huishopping.ui.commonactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BaseRecycleViewFragment;

import java.util.List;

/**
 * A paged list page with a title, load-more on, and an empty view shown when a load leaves the
 * list empty; the host calls onBackPress before going back.
 */
public abstract class BackPressListFragment<T> extends BaseRecycleViewFragment<T> {
    private TextView title;
    private View emptyView;

    public BackPressListFragment() {
        // Set in the constructor, so it is ready when the base onCreateView inflates it.
        layout_res = R.layout.back_press_list_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates and binds the list first; the title and empty view are then
        // looked up in the same view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        title = (TextView) view.findViewById(R.id.list_title);
        emptyView = view.findViewById(R.id.empty_view);
        return view;
    }

    public abstract void onBackPress();

    public void setTitle(String text) {
        // Needs onCreateView to have run, or title is still null.
        title.setText(text);
    }

    public void setEmptyView(int drawable, String text) {
        ((ImageView) emptyView.findViewById(R.id.empty_img)).setImageResource(drawable);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(text);
    }

    /** Pages on: the list shows its footer and loads the next page at its end. */
    @Override
    public void onStartRefresh() {
        if (mAdapter != null) {
            // Turned on before the base refresh, so the scroll listener sees load-more on for the
            // pages that follow.
            mAdapter.setUseLoadMore(true);
        }
        super.onStartRefresh();
    }

    @Override
    public void OnCallBack(int type, List<T> list) {
        super.OnCallBack(type, list);
        if (mAdapter != null) {
            // Visible only when the list is empty after the merge. A failed load leaves it as it
            // was, since netWorkErr is not overridden.
            emptyView.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
