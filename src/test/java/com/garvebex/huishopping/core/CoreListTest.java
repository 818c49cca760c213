package com.garvebex.huishopping.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.adapter.base.BaseRecyclerAdapter;
import com.garvebex.huishopping.ui.adapter.base.HeaderRecyclerViewAdapter;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.commonactivity.BackPressListFragment;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.widget.LoadStatus;
import com.garvebex.huishopping.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Paging of the base list fragment and adapter, the common host, and the loading view. */
public class CoreListTest extends AppTestCase {

    /** Records each page asked for ("page/type") instead of calling a server. */
    public static class PagingFragment extends BackPressListFragment<String> {
        final List<String> asked = new ArrayList<String>();

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            View view = super.onCreateView(inflater, container, state);
            mAdapter = new RowAdapter();
            mAdapter.setOnItemClickListener(this);
            getListView().setAdapter(mAdapter);
            setEmptyView(R.drawable.ic_search_result_empty, "空空");
            onStartRefresh();
            return view;
        }

        @Override
        protected void getData(int type) {
            asked.add(mPage + "/" + type);
            OnStart(type);
        }

        @Override
        public void onBackPress() {
        }
    }

    static class RowAdapter extends BaseRecyclerAdapter<String> {
        RowAdapter() {
            super(org.robolectric.RuntimeEnvironment.getApplication(), new ArrayList<String>());
            setUseLoadMore(true);
        }

        @Override
        public HeaderRecyclerViewAdapter.BasicItemViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            return new HeaderRecyclerViewAdapter.BasicItemViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    public static class ReloadActivity extends BasePullToRefreshActivity {
        int reloads;

        @Override
        protected int getLayoutResource() {
            return R.layout.common_fragment_activity;
        }

        @Override
        public void onReload() {
            reloads++;
        }
    }

    private static List<String> page(String prefix, int n) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            list.add(prefix + i);
        }
        return list;
    }

    private static RowAdapter adapter(PagingFragment f) {
        return (RowAdapter) f.getListView().getAdapter();
    }

    /** Clicks the footer row after scrolling to it and returns its text before the click. */
    private static String clickFooter(PagingFragment f) {
        RecyclerView list = f.getListView();
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle();
        View footer = list.findViewHolderForAdapterPosition(last).itemView;
        String text = ((TextView) footer.findViewById(R.id.footer_text)).getText().toString();
        footer.performClick();
        idle();
        return text;
    }

    @Test
    public void hostedListPagesRefreshesAndRetries() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra("fragment", PagingFragment.class.getName())
                .putExtra("param", "p1").putExtra("param2", "标题");
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        idle();
        assertEquals("标题", activity.getSupportActionBar().getTitle());
        PagingFragment f = (PagingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.common_fragment);
        assertEquals("p1", f.getArguments().getString("param"));
        assertEquals("标题", f.getArguments().getString("param2"));
        int R0 = PagingFragment.TYPE_REFRESH, L = PagingFragment.TYPE_LOADMORE;
        assertEquals("[1/" + R0 + "]", f.asked.toString());

        f.OnCallBack(R0, page("a", 10));
        f.onLoadMore();
        f.OnCallBack(L, page("b", 10));
        assertEquals(20, adapter(f).getData().size());
        assertEquals(LoadStatus.Idle, adapter(f).getmState());

        // page 3 fails: the err footer, tapped, asks for page 3 again
        f.onLoadMore();
        f.netWorkErr();
        assertEquals("加载失败，点击重试", clickFooter(f));
        assertEquals("3/" + L, f.asked.get(f.asked.size() - 1));
        assertEquals(4, f.asked.size());

        // a short page ends the list; load-more then asks nothing
        f.OnCallBack(L, page("c", 4));
        assertEquals(24, adapter(f).getData().size());
        assertEquals("没有更多了", clickFooter(f));
        f.onLoadMore();
        assertEquals(4, f.asked.size());

        // a failed refresh retries page 1 from the footer; the refresh replaces the data
        f.onStartRefresh();
        f.netWorkErr();
        clickFooter(f);
        assertEquals("1/" + R0, f.asked.get(f.asked.size() - 1));
        f.OnCallBack(R0, page("d", 3));
        assertEquals(page("d", 3), adapter(f).getData());
        View empty = f.getView().findViewById(R.id.empty_view);
        assertEquals(View.GONE, empty.getVisibility());
        f.onStartRefresh();
        f.OnCallBack(R0, null);
        assertTrue(adapter(f).getData().isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("空空", ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void failedLoadingViewReloadsWhenTapped() {
        ReloadActivity activity = Robolectric.buildActivity(ReloadActivity.class).setup().get();
        LoadingView load = activity.getView_load();
        assertTrue(load.getParent() != null);
        load.onLoad();
        load.performClick();
        assertEquals(0, activity.reloads);
        load.onFaied();
        assertEquals(View.VISIBLE, load.getVisibility());
        load.performClick();
        assertEquals(1, activity.reloads);
        load.onDone();
        assertEquals(View.GONE, load.getVisibility());
        load.onDestroy();
        assertFalse(load.getParent() != null);
    }
}
