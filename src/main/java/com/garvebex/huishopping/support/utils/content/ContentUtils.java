/*
 * Builds styled comment text in steps: convertNormalStringToSpannableString marks links and
 * returns a new text, while addEmotions and matchPeople add spans in place to a
 * SpannableStringBuilder the caller owns. Each step only adds spans, so the characters stay as
 * typed.
 */
package com.garvebex.huishopping.support.utils.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.garvebex.huishopping.XApplication;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns comment text into styled text: links, emotion pictures and @names.
 */
public class ContentUtils {
    private static final Pattern LINK = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#@!$&'*+,;=%]+");
    private static final Pattern PEOPLE = Pattern.compile("@[\\w\\u4e00-\\u9fa5\\-]+");
    /**
     * One to four characters between brackets, none of them a bracket, so in "[[x]" only "[x]"
     * matches.
     */
    private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    /** The text with each web link marked by a URLSpan; null gives an empty text. */
    public static Spannable convertNormalStringToSpannableString(String txt) {
        SpannableString value = new SpannableString(txt == null ? "" : txt);
        Matcher m = LINK.matcher(value);
        while (m.find()) {
            // Exclusive at both ends, so text typed right before or after a link does not join it.
            value.setSpan(new URLSpan(m.group()), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return value;
    }

    /** Shows each known emotion code as its picture. */
    public static void addEmotions(SpannableStringBuilder value) {
        Map<String, Integer> emotions = EmoPickerUtility.getEmotions();
        Matcher m = EMOTION.matcher(value);
        while (m.find()) {
            Integer res = emotions.get(m.group());
            // Codes not in the emotion table stay as plain text.
            if (res != null) {
                Drawable d = XApplication.getInstance().getResources().getDrawable(res);
                // A fixed 48 by 48 pixel box, not scaled by screen density.
                d.setBounds(0, 0, 48, 48);
                value.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Colours each @name. */
    public static void matchPeople(SpannableStringBuilder value) {
        Matcher m = PEOPLE.matcher(value);
        while (m.find()) {
            value.setSpan(new ForegroundColorSpan(Color.rgb(0x1E, 0x88, 0xE5)), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
