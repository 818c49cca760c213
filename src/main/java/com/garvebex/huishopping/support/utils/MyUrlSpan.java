/*
 * Replaces a span's default link handling: a tap opens BrowserWebActivity with the link in the
 * "url" extra, and the link keeps its colour but loses its underline.
 */
package com.garvebex.huishopping.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.garvebex.huishopping.ui.browser.BrowserWebActivity;

/**
 * A link in comment text: shown without underline, opened in the app's browser screen.
 */
public class MyUrlSpan extends URLSpan {

    public MyUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(context, BrowserWebActivity.class).putExtra("url", getURL());
        // A context that is not an Activity has no task to start into, so the new-task flag is
        // needed there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
