/*
 * Adapter for a popup list over a fixed String array; each row is an inflated poplist_item whose
 * root is the TextView that gets the text.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvebex.huishopping.R;

/**
 * Rows of a filter popup, one text each.
 */
public class PoplistAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public PoplistAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The array must not be null; its length is the row count.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse; a reused row just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.poplist_item, parent, false);
        }
        ((TextView) convertView).setText(items[position]);
        return convertView;
    }
}
