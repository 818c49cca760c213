/*
 * Holds the emotion table that ContentUtils and the picker share, and measures the window so the
 * picker can take the keyboard's place. Both measures read the visible display frame, so they are
 * meaningful only once the window is laid out.
 */
package com.garvebex.huishopping.support.utils.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvebex.huishopping.R;

import java.util.LinkedHashMap;

/**
 * The emotions (code → picture) and the keyboard measures the emotion picker needs.
 */
public class EmoPickerUtility {
    /**
     * Insertion order is kept, so the picker lists emotions in the order put below; getEmotions
     * hands out this same map.
     */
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

    /** The keyboard covers part of the window when the visible frame ends well above the screen's bottom. */
    public static boolean isKeyBoardShow(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // Screen height 1920 with the frame ending at 1100 leaves 820 below it, more than a
        // quarter (480), so the keyboard counts as shown; small bars stay under the quarter.
        return root.getRootView().getHeight() - r.bottom > root.getRootView().getHeight() / 4;
    }

    /**
     * Height left for the weighted part of the screen's vertical root layout once the keyboard (or
     * the picker in its place) is showing: the part of the root above the keyboard less the other
     * visible children.
     */
    public static int getAppContentHeight(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        // Part of the root above the visible bottom: root at y 100, frame bottom 1100 and root
        // height 1800 give min(1800, 1000) = 1000.
        int height = Math.min(root.getHeight(), r.bottom - at[1]);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != View.GONE && lp.weight == 0) {
                // Children must use LinearLayout.LayoutParams. A fixed height is used as is; match
                // or wrap sizes are negative constants, so the measured height is used instead. A
                // 150 bar and a 120 input row beside a weighted list leave 1000 - 270 = 730.
                height -= lp.height > 0 ? lp.height : child.getHeight();
            }
        }
        return height;
    }

    public static void showKeyBoard(EditText editText) {
        // Focus comes first, since the input method shows for the focused view.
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
