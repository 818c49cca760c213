/*
 * Runs a paged list on a RecyclerView inside a SwipeRefreshLayout; the adapter's LoadStatus is the
 * shared state that gates every load. A pull, loadData or onStartRefresh resets mPage to 1 and
 * calls getData(TYPE_REFRESH). Scrolling to the last row, or tapping the footer, calls onLoadMore,
 * which raises mPage and calls getData(TYPE_LOADMORE). The subclass then reports back through
 * OnStart and then OnCallBack or netWorkErr, which stop the spinner, merge the page and set the
 * next state. Subclasses must set layout_res and create mAdapter; without an adapter, load-more
 * never starts and arriving pages are dropped.
 */
package com.garvebex.huishopping.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.InterRecyclerOnItemClick;
import com.garvebex.huishopping.ui.widget.LoadStatus;
import com.garvebex.huishopping.ui.widget.action.ILoadingAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: layout_res holds the ptr_layout SwipeRefreshLayout around the common_recyclerview
 * list. Subclasses load page mPage in getData(type) and report through OnStart, OnCallBack and
 * netWorkErr. A refresh replaces the data with page 1; a load-more appends the next page. An
 * empty page, or a next page shorter than the first, marks the end.
 */
public abstract class BaseRecycleViewFragment<T> extends Fragment implements
        InterRecyclerOnItemClick, SwipeRefreshLayout.OnRefreshListener, ILoadingAction {
    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_LOADMORE = 1;
    /**
     * The layout to inflate, set by subclass constructors. It must contain common_recyclerview and
     * ptr_layout.
     */
    protected int layout_res;
    protected BaseRecyclerAdapter<T> mAdapter;
    /**
     * The 1-based page to request. onLoadMore raises it before a load, and netWorkErr lowers it
     * again when that load fails.
     */
    protected int mPage = 1;
    @InjectView(R.id.common_recyclerview)
    RecyclerView mRecyclerView;
    @InjectView(R.id.ptr_layout)
    SwipeRefreshLayout mSwipeLayout;
    /** Length of the first page of the last refresh. */
    private int pageSize;
    /**
     * The kind of load started last, so netWorkErr and OnFoooterClick know whether a refresh or a
     * next page failed.
     */
    private int loadingType = TYPE_REFRESH;

    /**
     * Loads page mPage; type is TYPE_REFRESH or TYPE_LOADMORE and goes back unchanged to
     * OnStart and OnCallBack.
     */
    protected abstract void getData(int type);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout_res, container, false);
        // Fills the @InjectView fields from the inflated view; the lines below need them.
        ButterKnife.inject(this, view);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Set (not added), so a subclass can turn it off with setOnScrollListener(null).
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only while scrolling down, with load-more on, the state Idle and the
                // last visible row at or past the adapter's last row. Example: with 21 rows, last
                // visible index 20 starts a load. The Loading, TheEnd, empty and err states all
                // stop it.
                if (dy > 0 && mAdapter != null && mAdapter.isUseLoadMore()
                        && mAdapter.getmState() == LoadStatus.Idle
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    onLoadMore();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public RecyclerView getListView() {
        return mRecyclerView;
    }

    /** Loads page 1 again. */
    public void onStartRefresh() {
        mPage = 1;
        loadingType = TYPE_REFRESH;
        if (mAdapter != null) {
            // Marked Loading at once, so the scroll listener and onLoadMore cannot start a second
            // load before this request begins.
            mAdapter.setmState(LoadStatus.Loading);
        }
        getData(TYPE_REFRESH);
    }

    /** Loads the next page, unless a load is running or the end was reached. */
    public void onLoadMore() {
        // err and Idle pass this check, so a page that failed is asked for again.
        if (mAdapter == null || mAdapter.getmState() == LoadStatus.Loading
                || mAdapter.getmState() == LoadStatus.TheEnd || mAdapter.getmState() == LoadStatus.empty) {
            return;
        }
        // Example: after page 2 has loaded, mPage becomes 3 here.
        mPage++;
        loadingType = TYPE_LOADMORE;
        mAdapter.setmState(LoadStatus.Loading);
        getData(TYPE_LOADMORE);
    }

    public void OnStart(int type) {
        // Only a refresh shows the swipe spinner; a load-more shows only through the adapter's
        // Loading state.
        if (type == TYPE_REFRESH && mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
        if (mAdapter != null) {
            mAdapter.setmState(LoadStatus.Loading);
        }
    }

    /**
     * A page arrived (null counts as empty).
     */
    public void OnCallBack(int type, List<T> list) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (mAdapter == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<T>();
        }
        // The page is merged into the list that mAdapter.getData returns, then
        // notifyDataSetChanged redraws everything.
        List<T> data = mAdapter.getData();
        if (type == TYPE_REFRESH) {
            data.clear();
            // A refresh sets the length that later pages are compared with.
            pageSize = list.size();
        }
        data.addAll(list);
        LoadStatus state = LoadStatus.Idle;
        if (list.isEmpty()) {
            // Example with pageSize 20: a next page of 20 stays Idle, 7 gives TheEnd and 0 gives
            // TheEnd. An empty refresh leaves the data empty and gives empty.
            state = data.isEmpty() ? LoadStatus.empty : LoadStatus.TheEnd;
        } else if (type == TYPE_LOADMORE && list.size() < pageSize) {
            state = LoadStatus.TheEnd;
        }
        mAdapter.setmState(state);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The request failed: a failed next page is asked for again on the next load-more.
     */
    public void netWorkErr() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (loadingType == TYPE_LOADMORE) {
            // Undoes the raise from onLoadMore. Example: page 3 fails, mPage goes back to 2, and
            // the next onLoadMore asks for page 3 again.
            mPage--;
        }
        if (mAdapter != null) {
            // err stops the scroll listener from loading, so only a footer tap or a refresh
            // retries. With load-more off, a toast also reports the failure.
            mAdapter.setmState(LoadStatus.err);
            if (!mAdapter.isUseLoadMore() && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void OnItemClick(int position) {
    }

    /**
     * The footer: after a failure it retries what failed, when idle it loads the next page.
     */
    @Override
    public void OnFoooterClick(int position) {
        // mAdapter is used without a null check here, so it must exist before the footer can be
        // tapped.
        if (mAdapter.getmState() == LoadStatus.err && loadingType == TYPE_REFRESH) {
            onStartRefresh();
        } else if (mAdapter.getmState() == LoadStatus.err || mAdapter.getmState() == LoadStatus.Idle) {
            onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        onStartRefresh();
    }

    /** Starts over at page 1; subclasses then call loadData. */
    @Override
    public void onReload() {
        mPage = 1;
    }

    public void loadData() {
        // The same as a pull: page 1 replaces the whole list.
        onStartRefresh();
    }
}
