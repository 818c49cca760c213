/*
 * Binds the four row views of an apps-list item to the fields of an AppslistAdapter.Viewholder by
 * looking each one up by id in the given source, and reset clears them all again.
 */
package com.garvebex.huishopping.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.garvebex.huishopping.R;

public class AppslistAdapter$Viewholder$$ViewInjector<T extends AppslistAdapter.Viewholder> implements ButterKnife.Injector<T> {

  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a row layout missing any of these ids fails here instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.app_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.app_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.app_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.app_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.app_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.app_desc, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.download_btn, "field 'download'");
    // The download target is kept as a plain View, so it is assigned without a cast.
    target.download = view;
  }

  public void reset(T target) {
    target.icon = null;
    target.tv_name = null;
    target.tv_desc = null;
    target.download = null;
  }
}
