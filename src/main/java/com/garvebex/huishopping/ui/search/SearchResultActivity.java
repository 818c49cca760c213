/*
 * Shows search results for a keyword taken from the launching intent, with an editable search box
 * placed in the action bar for new searches. Each search moves its keyword to the front of a
 * history list saved in preferences, then asks the result fragment to refresh. On first creation
 * the activity builds the fragment and searches the intent's keyword. After recreation it only
 * looks the existing fragment up by its container id, so fragment must be assigned before search
 * runs.
 */
package com.garvebex.huishopping.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.XApplication;
import com.garvebex.huishopping.service.bean.SearchHistory;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BasePullToRefreshActivity {
	private List historyStrs;
	private Context mContext;
	private List<SearchHistory> mlist;
	private ArrayAdapter<String> adapter;
	private EditText searchEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		setTitle("");
        if (savedInstanceState == null) {
            // The fragment is created and added before search() runs, because search() ends by
            // calling fragment.refreshResult.
            fragment=new SearchResultFragment(getIntent().getStringExtra("keyword"));
            addFragment(fragment);
            search(getIntent().getStringExtra("keyword"));
        } else {
            // After recreation the fragment manager has already restored the fragment, so only the
            // reference is recovered and no search is repeated.
            fragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment);
        }
	}
    private SearchResultFragment fragment;
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_search_reuslt;
	}
	private void initView() {
		View title = getLayoutInflater().inflate(R.layout.search_toolbar, null);
		ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		getSupportActionBar().setCustomView(title, titleParams);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		searchEditText=((EditText) title
				.findViewById(R.id.search_edit));
		searchEditText.setHint("请输入关键字");
		searchEditText.setText(getIntent().getStringExtra("keyword"));

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Blank or whitespace-only input is consumed (returns true) without searching.
					// Other input is searched without trimming, and returning false lets default
					// handling continue.
					if (TextUtils.isEmpty(v.getText().toString()
							.trim())) {
						return true;
					}
					search(v.getText().toString());
				}
				return false;
			}
		});
	}
	
	private void search(String text) {
        if (text!=null) {
            List<SearchHistory> list = XApplication
                    .getListPreferences(this, SearchHistory.class);
            // The trim happens before insertion: a saved list of 11 drops its last entry to 10,
            // and the new front entry brings it back to 11.
            if (list.size() > 10) {
                list.remove(list.size() - 1);
            }
            boolean isnew = true;
            int position = 0;
            // The loop does not stop early, so if the keyword appears more than once, position
            // ends on the last match.
            for (int i = 0; i < list.size(); i++) {
                if (text.equals(list.get(i).getName())) {
                    position = i;
                    isnew = false;
                }
            }
            // A new keyword is inserted at the front; an existing one is moved there. The list
            // stays most-recent-first without gaining a duplicate.
            if (isnew) {
                SearchHistory s = new SearchHistory();
                s.setName(text);
                list.add(0, s);
            } else {
                SearchHistory s = list.get(position);
                list.remove(position);
                list.add(0, s);
            }

            XApplication.setListPreferences(this, list);
            historyStrs = new ArrayList<String>();
            for (SearchHistory ss : list) {
                historyStrs.add(ss.getName());
            }
            fragment.refreshResult(text);
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
