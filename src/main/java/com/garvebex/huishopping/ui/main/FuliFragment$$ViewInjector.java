/*
 * Binds FuliFragment's three view arrays from a layout source and clears them again. inject runs
 * the base binding first, then looks up each required id through the ButterKnife Finder, failing
 * if one is absent. reset undoes the base binding and then drops the same arrays. refreshDay in
 * FuliFragment reads these arrays by length and position.
 */
package com.garvebex.huishopping.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BaseRecycleViewFragment$$ViewInjector;

public class FuliFragment$$ViewInjector<T extends FuliFragment> extends BaseRecycleViewFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base injector runs first so the inherited views are bound before these arrays are
    // filled.
    super.inject(finder, target, source);

    // Array order follows the id suffix, so lines[i] is the view with id line_i. The string is the
    // field name the Finder reports if the view is missing.
    target.lines = ButterKnife.Finder.arrayOf(
        (View) finder.findRequiredView(source, R.id.line_0, "field 'lines'"),
        (View) finder.findRequiredView(source, R.id.line_1, "field 'lines'"),
        (View) finder.findRequiredView(source, R.id.line_2, "field 'lines'"),
        (View) finder.findRequiredView(source, R.id.line_3, "field 'lines'"),
        (View) finder.findRequiredView(source, R.id.line_4, "field 'lines'"));
    target.points = ButterKnife.Finder.arrayOf(
        (View) finder.findRequiredView(source, R.id.point_0, "field 'points'"),
        (View) finder.findRequiredView(source, R.id.point_1, "field 'points'"),
        (View) finder.findRequiredView(source, R.id.point_2, "field 'points'"),
        (View) finder.findRequiredView(source, R.id.point_3, "field 'points'"),
        (View) finder.findRequiredView(source, R.id.point_4, "field 'points'"),
        (View) finder.findRequiredView(source, R.id.point_5, "field 'points'"));
    target.textViews = ButterKnife.Finder.arrayOf(
        (TextView) finder.findRequiredView(source, R.id.ps_0, "field 'textViews'"),
        (TextView) finder.findRequiredView(source, R.id.ps_1, "field 'textViews'"),
        (TextView) finder.findRequiredView(source, R.id.ps_2, "field 'textViews'"),
        (TextView) finder.findRequiredView(source, R.id.ps_3, "field 'textViews'"),
        (TextView) finder.findRequiredView(source, R.id.ps_4, "field 'textViews'"),
        (TextView) finder.findRequiredView(source, R.id.ps_5, "field 'textViews'"),
        (TextView) finder.findRequiredView(source, R.id.ps_6, "field 'textViews'"));
  }

  @Override public void reset(T target) {
    super.reset(target);

    // After these are nulled the arrays can't be used until inject runs again.
    target.lines = null;
    target.points = null;
    target.textViews = null;
  }
}
