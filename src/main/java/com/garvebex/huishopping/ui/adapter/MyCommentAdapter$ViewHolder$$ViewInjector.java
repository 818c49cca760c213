/*
 * Binds each view field of MyCommentAdapter.ViewHolder to the view with the matching id under the
 * source, and nulls every field again in reset. Each lookup goes through findRequiredView, so a
 * layout that lacks one of the ids fails during inject, and the message names the quoted field.
 * castView converts the found view to the field's declared type.
 */
package com.garvebex.huishopping.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.view.NoScrollGridView;

public class MyCommentAdapter$ViewHolder$$ViewInjector<T extends MyCommentAdapter.ViewHolder> implements ButterKnife.Injector<T>{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.quote_area, "field 'quoteArea'");
    // quoteArea is declared as a plain View, so the found view is assigned without castView; area
    // below works the same way.
    target.quoteArea = view;
    view = finder.findRequiredView(source, R.id.quote_content, "field 'quoteContent'");
    target.quoteContent = finder.castView(view, R.id.quote_content, "field 'quoteContent'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.layout_area, "field 'area'");
    target.area = view;
    view = finder.findRequiredView(source, R.id.comment_grid, "field 'commentGrid'");
    target.commentGrid = finder.castView(view, R.id.comment_grid, "field 'commentGrid'");
    view = finder.findRequiredView(source, R.id.refer_grid, "field 'referGrid'");
    target.referGrid = finder.castView(view, R.id.refer_grid, "field 'referGrid'");
  }

  /**
   * Clears every field that inject set, so the holder no longer refers to the views.
   */
  @Override
  public void reset(T target) {
    target.time = null;
    target.content = null;
    target.quoteArea = null;
    target.quoteContent = null;
    target.comment = null;
    target.userName = null;
    target.area = null;
    target.commentGrid = null;
    target.referGrid = null;
  }
}
