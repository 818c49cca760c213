/*
 * Binds twelve views of the present detail layout to PresentDeatailActivity's fields by resource
 * id, and routes the exchange button's clicks to the activity's onClick. inject looks up each
 * required view, casts it to the field's type and writes it straight into the field, so those
 * fields must stay non-private and in this package. reset sets the same twelve fields back to null
 * so the views can be released after teardown.
 */
package com.garvebex.huishopping.ui.msgdetail;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvebex.huishopping.R;

import info.hoang8f.widget.FButton;

public class PresentDeatailActivity$$ViewInjector<T extends PresentDeatailActivity> implements ButterKnife.Injector<T> {
  /**
   * The quoted text names the field or method and appears in ButterKnife's exception when an id is
   * missing from the layout or the view's type does not match the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the tv_goto field and the click listener, so the listener is set
    // before view is reused for the next id.
    view = finder.findRequiredView(source, R.id.btn_msg_detail_goto_browser, "field 'tv_goto' and method 'onClick'");
    target.tv_goto = finder.castView(view, R.id.btn_msg_detail_goto_browser, "field 'tv_goto'");
    // DebouncingOnClickListener drops further clicks until the next pass of the main thread, so
    // taps that arrive together start only one exchange.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Passes the clicked view on so onClick can branch on its id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mycoupon_pass, "field 'tv_pass'");
    target.tv_pass = finder.castView(view, R.id.tv_mycoupon_pass, "field 'tv_pass'");
    view = finder.findRequiredView(source, R.id.iv_coupon_intro, "field 'iv_msg'");
    target.iv_msg = finder.castView(view, R.id.iv_coupon_intro, "field 'iv_msg'");
    view = finder.findRequiredView(source, R.id.tv_coupon_detail_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_coupon_detail_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_coupon_detail_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_coupon_detail_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_coupon_buy_level, "field 'tv_lv'");
    target.tv_lv = finder.castView(view, R.id.tv_coupon_buy_level, "field 'tv_lv'");
    view = finder.findRequiredView(source, R.id.tv_coupon_limit_whole, "field 'tv_whole'");
    target.tv_whole = finder.castView(view, R.id.tv_coupon_limit_whole, "field 'tv_whole'");
    view = finder.findRequiredView(source, R.id.tv_coupon_use_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_coupon_use_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_coupon_use_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_coupon_use_end_time, "field 'tv_end_time'");
    view = finder.findRequiredView(source, R.id.tv_coupon_get_end_time, "field 'tv_get_end_time'");
    target.tv_get_end_time = finder.castView(view, R.id.tv_coupon_get_end_time, "field 'tv_get_end_time'");
    view = finder.findRequiredView(source, R.id.tv_coupon_limit_new, "field 'tv_limit_new'");
    target.tv_limit_new = finder.castView(view, R.id.tv_coupon_limit_new, "field 'tv_limit_new'");
    view = finder.findRequiredView(source, R.id.tv_coupon_useinfo, "field 'coupon_use'");
    target.coupon_use = finder.castView(view, R.id.tv_coupon_useinfo, "field 'coupon_use'");
  }

  /**
   * Must clear every field that inject sets; a field set there but left out here keeps its view
   * referenced after reset.
   */
  @Override public void reset(T target) {
    target.tv_goto = null;
    target.tv_pass = null;
    target.iv_msg = null;
    target.tv_title = null;
    target.tv_price = null;
    target.tv_lv = null;
    target.tv_whole = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tv_get_end_time = null;
    target.tv_limit_new = null;
    target.coupon_use = null;
  }
}
