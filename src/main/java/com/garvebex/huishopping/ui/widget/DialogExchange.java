/*
 * Wraps a custom-styled dialog in which type picks which optional widget is shown, and subclasses
 * supply the actions for three clickable views. The constructor inflates the layout through the
 * Activity's inflater and wires the views. Setters fill in the texts, and show sizes the window
 * after it appears. onClick routes each click to centerAction, suerAction or intentAction. The
 * context must be an Activity, because both the constructor and show cast it.
 */
package com.garvebex.huishopping.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvebex.huishopping.R;

import info.hoang8f.widget.FButton;

public abstract class DialogExchange implements View.OnClickListener {

	public DialogExchange(Context context, int type) {
		this.context = context;
		// Assigned before initView, whose visibility choice reads it.
		this.type = type;
		dialog = new Dialog(context, R.style.comment_dialog);
		View dialogView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.exchange_dialog, null);
		dialog.setContentView(dialogView);
		initView(dialogView);
	}

	protected TextView title, somePs, intentText, sureBtn, ps;
	protected EditText editText;
	private int type;

	protected FButton centerbtn;

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title);
		somePs = (TextView) view.findViewById(R.id.some_ps);
		editText = (EditText) view.findViewById(R.id.edit_text);
		intentText = (TextView) view.findViewById(R.id.intent_text);
		intentText.setOnClickListener(this);
		centerbtn = (FButton) view.findViewById(R.id.center_btn);
		centerbtn.setOnClickListener(this);
		sureBtn = (TextView) view.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this);
		ps = (TextView) view.findViewById(R.id.ps);
		// Type 1 shows the input field, 2 the extra note, 3 the link text and 4 the center button.
		// Any other value makes none of them visible here, so they keep the visibility set in the
		// layout.
		if (type == 1) {
			editText.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			somePs.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			intentText.setVisibility(View.VISIBLE);
		} else if (type == 4) {
			centerbtn.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setSomePs(String text) {
		somePs.setText(text);
	}

	public void setRedPs(String text) {
		ps.setText(text);
		ps.setVisibility(View.VISIBLE);
	}

	public void setHint(String texHint) {
		editText.setHint(texHint);
	}

	public void setIntentText(String text) {
		// Colors the whole string, from 0 to its length, with intent_color, then underlines it
		// through the paint flags. setFlags replaces every other paint flag, which is why
		// anti-aliasing is switched on again afterward.
		SpannableString spStr = new SpannableString(text);
		spStr.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.intent_color)), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		intentText.setText(spStr);
		intentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		intentText.getPaint().setAntiAlias(true);
	}

	public void setCenterbtn(String text) {
		centerbtn.setText(text);
	}

	public void setSureBtn(String text) {
		sureBtn.setText(text);
	}

	private Dialog dialog;
	private Context context;

	public void show() {
		// Window attributes are changed after show: the width becomes 80% of the display width, so
		// 1080 pixels gives 864.
		dialog.show();
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(lp);
	}

	public void dismiss() {
		// Cancels only while the dialog is showing, so a second call does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.center_btn) {
			centerAction();
		} else if (v.getId() == R.id.sure_btn) {
			// Only type 1 requires input: blank text after trimming shows an error and skips
			// suerAction. Other types still pass whatever the hidden field holds.
			if (type == 1) {
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					editText.setError("输入信息不能为空");
					return;
				}
			}
			// Passes the untrimmed text, so leading and trailing spaces reach suerAction even
			// though the check ignored them.
			suerAction(editText.getText().toString());
		} else if (v.getId() == R.id.intent_text) {
			intentAction();
		}
	}

	/**
	 * None of the actions closes the dialog here; dismissing is left to the subclass.
	 */
	public abstract void centerAction();

	public abstract void suerAction(String msg);

	public abstract void intentAction();

}
