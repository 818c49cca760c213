/*
 * Formats a TextView's text from a template it keeps in the view's tag.
 */
package com.garvebex.huishopping.support.utils.content;

import android.widget.TextView;

/**
 * Small helpers for filling views.
 */
public class CommonUtil {

    /**
     * Puts value into the "%s" template that the TextView holds from its layout, e.g. "兑换等级：%s".
     * The template is kept in the view's tag, so a second call formats it afresh.
     */
    public static void formatTextView(TextView textView, String value) {
        if (textView.getTag() == null) {
            // With template "Lv %s", a first call with "3" shows "Lv 3"; a later call with "4"
            // formats the kept template and shows "Lv 4".
            textView.setTag(textView.getText().toString());
        }
        textView.setText(String.format((String) textView.getTag(), value));
    }
}
