/*
 * Search entry screen: a text field in a custom action bar starts searches. Each typed search or
 * system search intent moves its query to the front of a stored SearchHistory list, saves it as a
 * recent suggestion, then opens SearchResultActivity with it as "keyword". Each onResume reloads
 * that history and rebuilds the FlowLayout of tappable entries, and the clear button wipes the
 * stored list and hides the history area. handleIntent runs before ButterKnife.inject and uses no
 * injected view.
 */
package com.garvebex.huishopping.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.SearchHistory;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.provider.PlacesSuggestionProvider;
import com.garvebex.huishopping.ui.view.FlowLayout;

import java.util.List;

public class XSearchActivity extends BasePullToRefreshActivity {


    @InjectView(R.id.his_area)
    View hisArea;
    @InjectView(R.id.clear_view)
    View clear;
    @InjectView(R.id.history_ly)
    FlowLayout hisLayout;

    private EditText searchEditText;
    private List historyStrs;
    private ArrayAdapter<String> serchAdapter;
    private float tempPosition = 0;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        ButterKnife.inject(this);
        initView();
        setUseSwipe(false);
        setTitle("");
        mContext = this;
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored list is removed; the item views in hisLayout remain but are
                // hidden along with hisArea, and onResume leaves the area hidden while the list
                // stays empty.
                XApplication.clearPreferences(mContext,SearchHistory.class);
                hisArea.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        View title = getLayoutInflater().inflate(R.layout.search_toolbar, null);
        ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(title, titleParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        searchEditText = (EditText) title.findViewById(R.id.search_edit);
        // The hint shows the stored hot word, which becomes the keyword if search is pressed with
        // an empty field.
        searchEditText.setHint(SharePrefUtility.getHotword());
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. A field holding only spaces counts
                // as empty, while non-empty text is passed on as typed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(textView.getText().toString().trim()))
                        search(textView.getText().toString());
                    else {
                        // If the hint equals this literal, the action is consumed without opening
                        // results.
                        if ("我搜......".equals(searchEditText.getHint()))
                            return true;
                        Intent intent = new Intent(XSearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("keyword", searchEditText.getHint());
                        startActivity(intent);
                    }
                }

                // Returning false lets the editor's default handling run as well, including after
                // a search has started.
                return false;
            }
        });
    }


    /**
     * Adds name to history before opening results. The list is cut by one entry only when it holds
     * more than 10, so 11 stored entries become 10 and then 11 again after the insert. A match
     * among the remaining entries is moved to the front rather than duplicated, e.g. [a, b, c]
     * with "c" becomes [c, a, b]; when several entries match, the last one found is moved.
     */
    private void search(String name) {
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(XSearchActivity.this,
                PlacesSuggestionProvider.AUTHORITY, PlacesSuggestionProvider.MODE);
        List<SearchHistory> list = XApplication.getListPreferences(XSearchActivity.this, SearchHistory.class);
        if (list.size() > 10) {
            list.remove(list.size() - 1);
        }
        boolean attach = true;
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                attach = false;
                position = i;
            }
        }
        if (attach) {

            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setName(name);
            list.add(0, searchHistory);

        } else {
            SearchHistory searchHistory = list.get(position);
            list.remove(position);
            list.add(0, searchHistory);
        }
        XApplication.setListPreferences(XSearchActivity.this, list);
        suggestions.saveRecentQuery(name, null);
        Intent intent = new Intent(XSearchActivity.this, SearchResultActivity.class);
        intent.putExtra("keyword", name);
        startActivity(intent);
    }

    /**
     * Handles ACTION_SEARCH intents the same way search handles typed text, taking the query from
     * SearchManager.QUERY; other intents are ignored.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(XSearchActivity.this,
                    PlacesSuggestionProvider.AUTHORITY, PlacesSuggestionProvider.MODE);

            List<SearchHistory> list = XApplication.getListPreferences(XSearchActivity.this, SearchHistory.class);
            if (list.size() > 10) {
                list.remove(list.size() - 1);
            }
            boolean attach = true;
            int position = 0;
            for (int i = 0; i < list.size(); i++) {
                if (query.equals(list.get(i).getName())) {
                    attach = false;
                    position = i;
                }
            }
            if (attach) {

                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setName(query);
                list.add(0, searchHistory);

            } else {
                SearchHistory searchHistory = list.get(position);
                list.remove(position);
                list.add(0, searchHistory);
            }
            XApplication.setListPreferences(XSearchActivity.this, list);
            suggestions.saveRecentQuery(query, null);
            Intent intentGo = new Intent(XSearchActivity.this, SearchResultActivity.class);
            intentGo.putExtra("keyword", query);
            startActivity(intentGo);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    /**
     * History loaded in onResume; refreshView and its click listeners index into it.
     */
    private List<SearchHistory> mlist;

    /**
     * Rebuilds every history item from mlist. Tapping one opens results for that name directly,
     * without reordering the stored history.
     */
    private void refreshView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        hisLayout.removeAllViews();

        for (int i = 0; i < mlist.size(); i++) {
            final int m = i;
            View view = mInflater.inflate(R.layout.history_item, hisLayout, false);
            TextView tv = (TextView) view.findViewById(R.id.his_tv);
            tv.setText(mlist.get(i).getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intentGo = new Intent(XSearchActivity.this, SearchResultActivity.class);
                    intentGo.putExtra("keyword", mlist.get(m).getName());
                    startActivity(intentGo);
                }
            });

            hisLayout.addView(view);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so queries saved by search or handleIntent appear when the user
        // returns from results.
        mlist = XApplication.getListPreferences(this,SearchHistory.class);
        // With an empty list, neither the visibility nor the item views are touched.
        if (mlist.size()>0){
            hisArea.setVisibility(View.VISIBLE);
            refreshView();
        }
    }
}
