package com.garvebex.huishopping.support.utils.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garvebex.huishopping.R;

import java.util.LinkedHashMap;

/**
 * The emotions (code → picture) and the keyboard measures the emotion picker needs.
 */
public class EmoPickerUtility {
    private static final LinkedHashMap<String, Integer> EMOTIONS = new LinkedHashMap<>();

    static {
        EMOTIONS.put("[微笑]", R.drawable.emo_smile);
        EMOTIONS.put("[大笑]", R.drawable.emo_laugh);
        EMOTIONS.put("[流泪]", R.drawable.emo_cry);
        EMOTIONS.put("[生气]", R.drawable.emo_angry);
        EMOTIONS.put("[赞]", R.drawable.emo_good);
    }

    public static LinkedHashMap<String, Integer> getEmotions() {
        return EMOTIONS;
    }

    /** The content area's visible height less than the root's means the keyboard covers part. */
    public static boolean isKeyBoardShow(Activity activity) {
        View root = activity.getWindow().getDecorView();
        return root.getRootView().getHeight() - getAppContentHeight(activity) - statusBarHeight(activity)
                > root.getRootView().getHeight() / 4;
    }

    /** Height of the window part the keyboard leaves visible. */
    public static int getAppContentHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    private static int statusBarHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    public static void showKeyBoard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
