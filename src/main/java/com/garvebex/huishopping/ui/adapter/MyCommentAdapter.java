/*
 * Fills RecyclerView rows from a list of MyCommentBean items, with the whole adapter fixed to one
 * of two layouts by the iscomment value given at construction. With iscomment 1, the row text is
 * styled according to the item's pose ("reply", "quote" or anything else), and optional picture
 * grids are filled from the pics JSON. Any other value styles the row by read state, opens a
 * detail screen on tap according to fromtype, and opens a bottom reply dialog on long press.
 * Sending from that dialog calls subComment, which posts through CommentDao and drives the host
 * activity's loading, error and toast feedback. Row views live in ViewHolder and are bound by
 * ButterKnife.
 */
package com.garvebex.huishopping.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CommentPicModel;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.bean.msg.MyCommentBean;
import com.garvebex.huishopping.service.dao.CommentDao;
import com.garvebex.huishopping.support.utils.MyUrlSpan;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.content.ContentUtils;
import com.garvebex.huishopping.support.utils.content.TimeUtil;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.HeaderRecyclerViewAdapter;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;
import com.garvebex.huishopping.ui.msgdetail.CouponDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.MsgDetailActivity;
import com.garvebex.huishopping.ui.msgdetail.OrderShowDetailActivity;
import com.garvebex.huishopping.ui.view.NoScrollGridView;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的评论的适配器
 * 
 */
public class MyCommentAdapter extends BaseRecyclerAdapter<MyCommentBean> {
	/**
	 * One dialog shared by all rows: ShowReplay creates it on first use and reuses it after that,
	 * and subComment cancels it after a successful post.
	 */
	private Dialog replyDialog;
	/**
	 * 1 selects the first branch of setDataView, and any other value selects the reply branch. The
	 * field is only set here, so every row of one adapter takes the same branch.
	 */
	private int iscomment;

	public MyCommentAdapter(Context _context, List<MyCommentBean> _list,int iscomment) {
		super(_context, _list);
		this.iscomment = iscomment;
	}

	@Override
	public HeaderRecyclerViewAdapter.BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent,
			int viewType) {
		// The layout is inflated against the parent for its layout params, but not attached,
		// because RecyclerView attaches the item view itself.
		View v = getLayoutInflater().inflate(R.layout.adapter_comment, parent, false);
		return new ViewHolder(v);
	}


	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
			// The cast assumes each basic item holder passed here came from
			// onCreateBasicItemViewHolder, which always returns ViewHolder.
			setDataView((ViewHolder) holder, position);
	}

	/**
	 * Holders are recycled, so each branch sets the visibility of the quote area and of both grids
	 * again instead of relying on what an earlier bind left behind.
	 */
	private void setDataView(ViewHolder holder, final int position) {
		final MyCommentBean item = getItem(position);
		// 代表来自"comment" 评论我评论的

		if(iscomment==1) {

			// The name is hidden in this mode, but its text is still set at the end of the method.
			holder.userName.setVisibility(View.GONE);
			if("reply".equals(item.getPose())){
				holder.quoteArea.setVisibility(View.GONE);
				holder.referGrid.setVisibility(View.GONE);
				holder.commentGrid.setVisibility(View.GONE);

				// Example: fromtitle "T" and ousername "u" give str1 of length 6 and str2 of
				// length 2. The colon sits at index 8 and the comment starts at 9. All span
				// offsets below come from these lengths.
				String str1 = "在 "+item.getFromtitle() + "中" + "回复";
				String str2 = "@" + item.getOusername();
				String str3 = ":";
				String str4 = item.getComment();
				String strAll = str1 + str2 + str3 + str4;

				Spannable WordtoSpan = ContentUtils
						.convertNormalStringToSpannableString(strAll);
				// Header and @name (0 to 8 in the example) get 13dp. The colon between them and
				// the body gets no size span.
				WordtoSpan.setSpan(
						new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,
						(str1 + str2).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_content_text)), 0, str1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_content_text)), str1 .length(),
						(str1 + str2).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_content_text)),
						(str1 + str2).length(), (str1 + str2).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// From the end of the colon to the end (index 9 onward in the example), the body
				// gets the black color and, on the next span, 15dp.
				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_black)),
						(str1 + str2 + str3).length(),strAll.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				WordtoSpan.setSpan(new AbsoluteSizeSpan(Utility.dip2px(context, 15)),
						(str1 + str2 + str3).length(), strAll.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.content.setText(WordtoSpan);
				// The text is read back from the TextView, and its URLSpans are collected before
				// clearing. The copy has the same characters, so the offsets from sp still apply
				// to style.
				CharSequence text = holder.content.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) holder.content.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					// clearSpans drops every span on the copy, both the size and color spans just
					// set and the URLSpans. ContentUtils then adds its own spans, and the sizes
					// and colors are applied again on top.
					style.clearSpans();
					ContentUtils.addEmotions(style);
					ContentUtils.matchPeople(style);
					// 清除后重新设置字号和颜色
					style.setSpan(
							new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,
							(str1 + str2).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					style.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.comment_content_text)),
							0, str1.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					style.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.comment_content_text)),
							str1.length(), (str1 + str2).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					style.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.comment_content_text)), (str1 + str2).length(),
							(str1 + str2).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					style.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.comment_black)),
							(str1 + str2 + str3).length(),strAll.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					style.setSpan(new AbsoluteSizeSpan(Utility.dip2px(context, 15)),
							(str1 + str2 + str3).length(), strAll.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Each URLSpan is replaced by a MyUrlSpan over the same range. Here the flag
					// is exclusive-inclusive, so text inserted right at a link's end would join
					// the link.
					for (URLSpan url : urls) {
						MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					holder.content.setText(style);
				}

			}else if("quote".equals(item.getPose())){
				// The quote header is a plain SpannableString of prefix, @name and a
				// four-character suffix, all at 13dp. The item's comment is not part of it.
				holder.quoteArea.setVisibility(View.VISIBLE);
				String str1 = "在 "+item.getFromtitle() +"中"+"引用";
				String str2 = "@" + item.getOusername();
				String str3 = "的评论：" ;
				String strAll = str1+str2+str3;
				Spannable WordtoSpan = new SpannableString(strAll);
				WordtoSpan.setSpan(
						new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,strAll.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_content_text)), 0, str1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_content_text)), str1 .length(),
						(str1 + str2).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(context
								.getResources().getColor(
										R.color.comment_content_text)),
						(str1 + str2).length(), strAll.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				holder.content.setText(WordtoSpan);

				// The list starts empty, so if parsing fails the exception is printed and the grid
				// is still shown, with no pictures.
				List<CommentPicModel> list = new ArrayList<>();
				if (!TextUtils.isEmpty(item.getPics())) {
					try {
						list = JSON.parseArray(item.getPics(), CommentPicModel.class);
					}catch (Exception e){
						e.printStackTrace();
					}
					// A new CommentPicAdapter is built on every bind, so a recycled grid never
					// keeps the previous item's pictures.
					CommentPicAdapter adapter = new CommentPicAdapter(context, list);
					holder.referGrid.setAdapter(adapter);
					holder.referGrid.setVisibility(View.VISIBLE);
				}else {
					holder.referGrid.setVisibility(View.GONE);
				}
				// In the quote branch, pictures appear only in referGrid.
				holder.commentGrid.setVisibility(View.GONE);
			}else {
				holder.quoteArea.setVisibility(View.GONE);

				// This branch covers every other pose, including null, because the equals checks
				// above are called on the literals.
				String str1 = "在 " + item.getFromtitle() + "中评论：";
				Spannable WordtoSpan = ContentUtils.convertNormalStringToSpannableString(str1 + item.getComment());

				WordtoSpan.setSpan(new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,
						str1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// WordtoSpan.length() is the prefix length plus the comment length, and it is also
				// used as the end offset for the cleared copy below.
				WordtoSpan.setSpan(new AbsoluteSizeSpan(Utility.dip2px(context, 15)),
						str1.length(), WordtoSpan.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.comment_content_text)),0, str1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.comment_black)), str1.length(), WordtoSpan.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(WordtoSpan);
				CharSequence text = holder.content.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) holder.content.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					style.clearSpans();
					ContentUtils.addEmotions(style);
					ContentUtils.matchPeople(style);
					// 清除后重新设置字号和颜色
					style.setSpan(
							new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,
							str1.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					style.setSpan(
							new AbsoluteSizeSpan(Utility.dip2px(context, 15)),
							str1.length(), WordtoSpan.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.comment_content_text)), 0, str1.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.comment_black)),str1.length(), WordtoSpan.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					for (URLSpan url : urls) {
						MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.content.setText(style);
				}

				//图片
				if(!TextUtils.isEmpty(item.getPics())){
					List<CommentPicModel> list = new ArrayList<>();

					try {
						list = JSON.parseArray(item.getPics(), CommentPicModel.class);
					}catch (Exception e){
						e.printStackTrace();
					}
					CommentPicAdapter adapter = new CommentPicAdapter(context,list);
					holder.commentGrid.setAdapter(adapter);
					holder.commentGrid.setVisibility(View.VISIBLE);
				}else {
					holder.commentGrid.setVisibility(View.GONE);
				}
				holder.referGrid.setVisibility(View.GONE);
			}
			// The comment view gets the raw comment. After clearing, only the links are put back,
			// as MyUrlSpans, so any other span from the conversion is dropped.
			holder.comment.setText(ContentUtils
					.convertNormalStringToSpannableString(item.getComment()));
			CharSequence text = holder.comment.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) holder.comment.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				for (URLSpan url : urls) {
					MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
				holder.comment.setText(style);
			}

			// An empty qcontent gives the quote view null text instead of a converted string.
			holder.quoteContent.setText(TextUtils.isEmpty(item.getQcontent()) ? null
					: ContentUtils.convertNormalStringToSpannableString(item
							.getQcontent()));
			CharSequence text1 = holder.quoteContent.getText();
			if (text1 instanceof Spannable) {
				int end = text1.length();
				Spannable sp = (Spannable) holder.quoteContent.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text1);
				style.clearSpans();
				for (URLSpan url : urls) {
					MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
				holder.quoteContent.setText(style);
			}
		}else{

			// In this mode the quote area and both grids are always hidden, and the user name is
			// shown.
			holder.quoteArea.setVisibility(View.GONE);
			holder.commentGrid.setVisibility(View.GONE);
			holder.referGrid.setVisibility(View.GONE);

			holder.userName.setVisibility(View.VISIBLE);
			// Example: fromtitle "T" gives a 12-character prefix, so the comment body starts at
			// index 12.
			String str1 = "在 " + item.getFromtitle()+"中回复我的评论说："  ;
			Spannable WordtoSpan = new SpannableString(str1 + item.getComment());

			WordtoSpan.setSpan(new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,
					str1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			WordtoSpan.setSpan(new AbsoluteSizeSpan(Utility.dip2px(context, 15)),
					str1.length(), WordtoSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.comment_content_text)),0, str1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The body color marks read state: isread 0 uses the unread color, and any other value
			// uses black.
			WordtoSpan.setSpan(
					new ForegroundColorSpan(item.getIsread()==0?context.getResources().getColor(
							R.color.unread):context.getResources().getColor(
							R.color.comment_black)), str1.length(), WordtoSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(WordtoSpan);
			CharSequence text = holder.content.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) holder.content.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				ContentUtils.addEmotions(style);
				ContentUtils.matchPeople(style);
				//清除后重新设置字号和颜色
				style.setSpan(
						new AbsoluteSizeSpan(Utility.dip2px(context, 13)), 0,
						str1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(
						new AbsoluteSizeSpan(Utility.dip2px(context, 15)),
						str1.length(), WordtoSpan.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.comment_content_text)),0, str1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(
						new ForegroundColorSpan(item.getIsread()==0?context.getResources().getColor(
								R.color.unread):context.getResources().getColor(
								R.color.comment_black)), str1.length(), WordtoSpan.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (URLSpan url : urls) {
					MyUrlSpan myURLSpan = new MyUrlSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
				holder.content.setText(style);
			}
			
			// Listeners are set only in this branch. The row closures capture this position's
			// item.
			holder.area.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ShowReplay(item);
					// Consumed, so the click listener does not also run on release.
					return true;
				}
			});

			holder.area.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// fromtype 1, 2 and 3 open three different detail activities, each passing
					// fromid under the key "id". Any other value does nothing. The cast requires
					// the adapter's context to be an Activity.
					MyCommentBean tmpBean = item;
					switch (tmpBean.getFromtype()) {
					case 1:
						IntentUtil.start_activity((Activity) context,
								MsgDetailActivity.class, new BasicNameValuePair(
										"id", tmpBean.getFromid()));
						break;
					case 2:
						IntentUtil.start_activity((Activity) context,
								OrderShowDetailActivity.class,
								new BasicNameValuePair("id",
										tmpBean.getFromid()));
						break;
					case 3:
						IntentUtil.start_activity((Activity) context,
								CouponDetailActivity.class, new BasicNameValuePair(
										"id", tmpBean.getFromid()));
						break;
					default:
						break;
					}
				}
			});
		}

		// createtime is shown exactly as stored. The name gets a " | " suffix in both modes, even
		// though it is hidden when iscomment is 1.
		holder.time.setText(item.getCreatetime());
		holder.userName.setText(item.getOusername() + " | ");
	}

	/**
	 * Posts str as a reply, using the bean's fromid, fromtype as a string, an empty string, and
	 * ouserid. The handler casts context to BaseFragmentActivity, so the adapter has to be built
	 * with one.
	 */
	private void subComment(String str,final MyCommentBean bean) {

		CommentDao.postComment(str, bean.getFromid(), String.valueOf(bean.getFromtype()), "", bean.getOuserid(), new RestHttpUtils.RestHttpHandler<CommonJson>() {

            @Override
            public void onSuccess(CommonJson result) {

                // Status 1 counts as success: the dialog is cancelled if it is showing, loading is
                // dismissed, the server's info is toasted, and fromid is recorded with TimeUtil.
                // Any other status passes info to showErr.
                if (result.getStatus() == 1) {
                    if (replyDialog != null && replyDialog.isShowing()
                            && context != null) {
                        replyDialog.cancel();
                    }
                    ((BaseFragmentActivity) context).dissmissDialog();
                    Toast.makeText(context, result.getInfo(),
                            Toast.LENGTH_SHORT).show();

                    TimeUtil.addCommentTimeMap(bean.getFromid());
                } else {
                    ((BaseFragmentActivity) context).showErr(result.getInfo());
                }
            }

            // Runs before the request, showing a loading indicator that onSuccess or onFailed
            // dismisses.
            @Override
            public void onStart() {

                ((BaseFragmentActivity) context).showLoading(R.string.hint_sumit);

            }

            // On failure the loading indicator is dismissed, no message is shown, and the dialog
            // stays open.
            @Override
            public void onFailed() {

                ((BaseFragmentActivity) context).dissmissDialog();
            }
        });

	}
	
	/**
	 * 回复评论的底部对话框
	 * @param bean
	 */
	private void ShowReplay(final MyCommentBean bean){	
		// Only the Dialog object is reused. Each call inflates a new layout, so the input starts
		// empty and the hint names the current item's user.
		if(replyDialog==null){
			replyDialog = new Dialog(context, R.style.BottomDialog);
		}
		
		View layout = getLayoutInflater().inflate(R.layout.replay_dialog, null);
		replyDialog.setContentView(layout);
		final EditText content = (EditText) layout
				.findViewById(R.id.et_comment_reply);
		content.setHint("回复@" + bean.getOusername() + ":");
		
		FButton send = (FButton) layout.findViewById(R.id.btn_comment_send);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input sets an error on the field and sends nothing. Whitespace-only input
				// is not empty, so it is sent.
				if (!TextUtils.isEmpty(content.getText().toString())) {
					subComment(content.getText().toString(),bean);

				} else {
					content.setError(context
							.getString(R.string.comment_conent_isnot_empty));
				}
			}
		});
		replyDialog.setCancelable(true);
		replyDialog.show();

		// The dialog window is anchored to the bottom of the screen and stretched to full width.
		Window window = replyDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		
	}
	/**
	 * The fields are package-private because ButterKnife's injector in this package assigns them
	 * directly.
	 */
	class ViewHolder extends HeaderRecyclerViewAdapter.BasicItemViewHolder {

		@InjectView(R.id.time)
		TextView time;
		@InjectView(R.id.content)
		TextView content;

		@InjectView(R.id.quote_area)
		View quoteArea;
		@InjectView(R.id.quote_content)
		TextView quoteContent;

		@InjectView(R.id.comment)
		TextView comment;
		@InjectView(R.id.user_name)
		TextView userName;
		@InjectView(R.id.layout_area)
		View area;

		@InjectView(R.id.comment_grid)
		NoScrollGridView commentGrid;
		@InjectView(R.id.refer_grid)
		NoScrollGridView referGrid;


		public ViewHolder(View itemView) {
			super(itemView);
			// Fills every annotated field from itemView. A missing id fails here, when the holder
			// is created.
			ButterKnife.inject(this,itemView);
		}
	}
}
