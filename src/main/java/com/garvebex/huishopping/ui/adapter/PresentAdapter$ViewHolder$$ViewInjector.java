/*
 * Binds the four row fields of a PresentAdapter.ViewHolder to views in the row layout through
 * ButterKnife's Finder, and clears them again on reset.
 */
package com.garvebex.huishopping.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvebex.huishopping.R;

import info.hoang8f.widget.FButton;

public class PresentAdapter$ViewHolder$$ViewInjector<T extends PresentAdapter.ViewHolder> implements
    ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from
    // source; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.coupon_img, "field 'iv'");
    target.iv = finder.castView(view, R.id.coupon_img, "field 'iv'");
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.exchange_btn, "field 'exFButton'");
    target.exFButton = finder.castView(view, R.id.exchange_btn, "field 'exFButton'");
  }

  /**
   * Clears every bound field so the holder stops holding the row's views after reset.
   */
  @Override public void reset(T target) {
    target.iv = null;
    target.tv_title = null;
    target.coinNum = null;
    target.exFButton = null;
  }
}
