/*
 * Gives every screen its setup and shared helpers. onCreate inflates the subclass's layout and, if
 * it has a toolbar, makes it the support action bar. setActionBar titles the bar and shows the up
 * button, and taps on it land in titleOnclick, which goes back by default. showLoading and
 * dissmissDialog share one lazily built progress dialog, which onDestroy dismisses before the
 * activity goes. showErr shows a short toast.
 */
package com.garvebex.huishopping.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garvebex.huishopping.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: the content view comes from getLayoutResource, and a Toolbar with
 * id toolbar in it becomes the support action bar.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    /**
     * The library's shared ImageLoader instance, for subclasses to load images with.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built by the first showLoading and reused after that.
     */
    private ProgressDialog progressDialog;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, which finds nothing until the content view is set.
        setContentView(getLayoutResource());
        View bar = findViewById(R.id.toolbar);
        // A layout without a Toolbar of that id gets no toolbar here. If getSupportActionBar is
        // then null, setActionBar does nothing.
        if (bar instanceof Toolbar) {
            setSupportActionBar((Toolbar) bar);
        }
    }

    /**
     * Shows the title on the action bar, with the home button going back.
     */
    public void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on by setActionBar reports the android.R.id.home id.
        if (item.getItemId() == android.R.id.home) {
            titleOnclick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action bar's home button; goes back unless overridden.
     */
    public void titleOnclick() {
        onBackPressed();
    }

    public void showLoading(String text) {
        // Cancelable, so back closes it. Calling again while it is showing only changes the
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(text);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    public void dissmissDialog() {
        // Does nothing if showLoading never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showErr(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showErr(int resId) {
        showErr(getString(resId));
    }

    public void finishNormal() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a dialog still showing is not left on a destroyed
        // activity.
        dissmissDialog();
        super.onDestroy();
    }
}
