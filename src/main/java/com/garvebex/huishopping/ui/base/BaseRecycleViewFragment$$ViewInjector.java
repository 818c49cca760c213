/*
 * Fills the fragment's mRecyclerView and mSwipeLayout fields with the views of ids
 * common_recyclerview and ptr_layout found in source. ButterKnife.inject runs it, and reset clears
 * the fields again on ButterKnife.reset from onDestroyView. findRequiredView fails, naming the
 * field, when the layout lacks either id.
 */
package com.garvebex.huishopping.ui.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.garvebex.huishopping.R;

public class BaseRecycleViewFragment$$ViewInjector<T extends com.garvebex.huishopping.ui.base.BaseRecycleViewFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.common_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.ptr_layout, "field 'mSwipeLayout'");
  }

  /**
   * Nulls both fields, so the fragment keeps no views after its view is destroyed.
   */
  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.mSwipeLayout = null;
  }
}
