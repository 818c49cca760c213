/*
 * Overlay with three states, all starting from hidden: onLoad shows the progress, onFaied shows
 * the retry text, and onDone hides the box. failed records the failure state, so a tap calls
 * onReload only after a failure and never while loading. onDestroy removes the view from its
 * parent and drops the action, so later taps do nothing.
 */
package com.garvebex.huishopping.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.widget.action.ILoadingAction;

/**
 * A small loading box laid over a screen: a progress while loading, a retry text after a
 * failure (tapping it calls the action's onReload), hidden when done.
 */
public class LoadingView extends LinearLayout {
    private ProgressBar progress;
    private TextView text;
    private ILoadingAction action;
    private boolean failed;

    public LoadingView(Context context, ILoadingAction action) {
        super(context);
        this.action = action;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16 dp of padding, which is 24 px at density 1.5.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        addView(progress);
        text = new TextView(context);
        text.setText(R.string.load_failed_retry);
        text.setTextColor(getResources().getColor(R.color.core_text_gray));
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while loading, after onDone, or after onDestroy, when the action is null,
                // does nothing.
                if (failed && LoadingView.this.action != null) {
                    LoadingView.this.action.onReload();
                }
            }
        });
        setVisibility(GONE);
    }

    public void onLoad() {
        show(false);
    }

    public void onDone() {
        // Reset so that a tap on the hidden box, if one arrives, reloads nothing.
        failed = false;
        setVisibility(GONE);
    }

    public void onFaied() {
        show(true);
    }

    private void show(boolean fail) {
        // Whenever the box is shown, exactly one of progress and text is visible.
        failed = fail;
        progress.setVisibility(fail ? GONE : VISIBLE);
        text.setVisibility(fail ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Takes the view off its screen and drops the action.
     */
    public void onDestroy() {
        action = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
