/*
 * Shows the passed pictures in a ViewPager and lets the user delete the one on screen. Every page
 * change and deletion calls refreshTitle, which updates the "n/m" title and also sets the activity
 * result. Because of that, the caller gets the current list even when the user simply leaves, and
 * deleting the last picture closes the screen.
 */
package com.garvebex.huishopping.ui.picker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

import java.util.ArrayList;

/**
 * Pages through the chosen pictures ("albumKey") from "IMAGE_POSITION"; 删除 drops the one shown.
 * The list as it stands goes back under "albumKey".
 */
public class BrowserDelActivity extends BasePullToRefreshActivity {
    private ArrayList<AlbumUtil.PhotoEntry> list;
    private ViewPager pager;

    @Override
    protected int getLayoutResource() {
        return R.layout.browser_del_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives an empty list, so the adapter and the "0/0" title still work.
        list = (ArrayList<AlbumUtil.PhotoEntry>) getIntent().getSerializableExtra("albumKey");
        if (list == null) {
            list = new ArrayList<>();
        }
        setActionBar("");
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(BrowserDelActivity.this);
                imageLoader.displayImage("file://" + list.get(position).path, image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged;
                // otherwise a deleted picture's view could stay on screen.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTitle();
            }
        });
        // ViewPager keeps the position within the page range; no page-selected callback is relied
        // on for the first title, which is set at the end of onCreate.
        pager.setCurrentItem(getIntent().getIntExtra("IMAGE_POSITION", 0));
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!list.isEmpty()) {
                    list.remove(pager.getCurrentItem());
                    pager.getAdapter().notifyDataSetChanged();
                }
                refreshTitle();
                // After the last removal the result already holds the empty list, so finishing
                // hands the caller zero pictures.
                if (list.isEmpty()) {
                    finish();
                }
            }
        });
        // Sets the title and result even if the user leaves without paging or deleting.
        refreshTitle();
    }

    /** Shows "n/m" and keeps the result up to date, whichever way the screen is left. */
    private void refreshTitle() {
        // The second of three pictures gives "2/3"; an empty list gives "0/0".
        String title = (list.isEmpty() ? 0 : pager.getCurrentItem() + 1) + "/" + list.size();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        setResult(RESULT_OK, new Intent().putExtra("albumKey", list));
    }
}
