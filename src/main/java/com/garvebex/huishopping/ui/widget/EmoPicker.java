/*
 * Emotion grid. codes fixes the grid order once; a grid position indexes into it, and the adapter
 * maps each code to its image through the same map. setEditText must run before any tap or show,
 * since both use editText. A tap wraps the code, turns it into a rendered emotion through
 * ContentUtils.addEmotions, and inserts it at the cursor.
 */
package com.garvebex.huishopping.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.support.utils.content.ContentUtils;
import com.garvebex.huishopping.support.utils.content.EmoPickerUtility;

import java.util.ArrayList;

/**
 * A grid of emotions under the comment box; a tap inserts the emotion's code at the cursor.
 * It takes the keyboard's place: show() hides the keyboard, hide() leaves it to the caller.
 */
public class EmoPicker extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Copied into a list because a key set has no index. The order is the map's iteration order.
     */
    private final ArrayList<String> codes = new ArrayList<>(EmoPickerUtility.getEmotions().keySet());
    private EditText editText;

    public EmoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setOnItemClickListener(this);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, codes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they come, and their size, image and description
                // are set again for the new position.
                ImageView v = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // 40 dp in pixels: at density 1.5 a cell is 60 px square.
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                v.setLayoutParams(new AbsListView.LayoutParams(size, size));
                v.setImageResource(EmoPickerUtility.getEmotions().get(getItem(position)));
                // The code doubles as the cell's description.
                v.setContentDescription(getItem(position));
                return v;
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEditText(Activity activity, LinearLayout root, EditText editText) {
        // Only the EditText is kept.
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpannableStringBuilder code = new SpannableStringBuilder(codes.get(position));
        ContentUtils.addEmotions(code);
        // getSelectionStart gives -1 when there is no cursor, and max turns that into 0, so the
        // code goes at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        // Inserted at the cursor's start, so text after the cursor is kept.
        editText.getText().insert(start, code);
    }

    public void show(Activity activity, boolean showAnimation) {
        EmoPickerUtility.hideKeyBoard(editText);
        setVisibility(View.VISIBLE);
        if (showAnimation) {
            startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_in));
        }
    }

    public void hide(Activity activity) {
        // Only hides the grid, without bringing the keyboard back.
        setVisibility(View.GONE);
    }
}
