/*
 * Binds the views with ids clear_view, his_area and history_ly into XSearchActivity's clear,
 * hisArea and hisLayout fields, casting the last to its field type; reset sets all three back to
 * null. Each lookup is required, and the quoted field name labels the error when a view is
 * missing.
 */
package com.garvebex.huishopping.ui.search;

import android.view.View;

import butterknife.ButterKnife;

import com.garvebex.huishopping.R;

public class XSearchActivity$$ViewInjector<T extends com.garvebex.huishopping.ui.search.XSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clear_view, "field 'clear'");
    target.clear = view;
    view = finder.findRequiredView(source, R.id.his_area, "field 'hisArea'");
    target.hisArea = view;
    view = finder.findRequiredView(source, R.id.history_ly, "field 'hisLayout'");
    target.hisLayout = finder.castView(view, R.id.history_ly, "field 'hisLayout'");
  }

  @Override public void reset(T target) {
    target.clear = null;
    target.hisArea = null;
    target.hisLayout = null;
  }
}
