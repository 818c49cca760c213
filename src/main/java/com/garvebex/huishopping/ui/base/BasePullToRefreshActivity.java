/*
 * Adds to the base screen a centred LoadingView laid over the activity's content. getView_load
 * builds it on the first call and returns the same view later. The activity passes itself as the
 * view's ILoadingAction, so the view calls back into onReload here. It also offers adding a
 * fragment to the common_fragment container and switching the ptr_layout's pull-to-refresh on or
 * off.
 */
package com.garvebex.huishopping.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.widget.LoadingView;
import com.garvebex.huishopping.ui.widget.action.ILoadingAction;

/**
 * A screen with a loading view laid over its content (created on first use by getView_load);
 * tapping it after a failure calls onReload.
 */
public abstract class BasePullToRefreshActivity extends BaseFragmentActivity implements ILoadingAction {
    protected LoadingView view_load;

    public LoadingView getView_load() {
        if (view_load == null) {
            // The second argument is the ILoadingAction that receives the reload callback, this
            // activity.
            view_load = new LoadingView(this, this);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // android.R.id.content is the frame holding the inflated layout, so the view sits
            // centred on top of it. Call this only after setContentView.
            content.addView(view_load, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        return view_load;
    }

    /**
     * Called when the failed loading view is tapped; screens override it to load again.
     */
    @Override
    public void onReload() {
    }

    /**
     * Adds the fragment to the layout's common_fragment container.
     */
    public void addFragment(Fragment fragment) {
        // The layout must have a common_fragment container. The commit is not carried out at once,
        // so findFragmentById may miss the fragment right after this call.
        getSupportFragmentManager().beginTransaction().add(R.id.common_fragment, fragment)
                .commit();
    }

    /**
     * Turns pull-to-refresh of the layout's ptr_layout (if it has one) on or off.
     */
    public void setUseSwipe(boolean useSwipe) {
        View ptr = findViewById(R.id.ptr_layout);
        // Any other kind of view with that id, or no view, is left alone.
        if (ptr instanceof SwipeRefreshLayout) {
            ptr.setEnabled(useSwipe);
        }
    }
}
