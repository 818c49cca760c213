/*
 * Shows one picture full screen in a zoomable view. A background image from the "temp" extra shows
 * while the main picture from the "url" extra downloads, and a progress widget tracks that
 * download. initView must run before initData, because initData's load callbacks write to the
 * bound views. A tap on the picture and the back key both close the screen the same way.
 */
package com.garvebex.huishopping.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BaseFragmentActivity;
import com.garvebex.huishopping.ui.view.MyPicProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPicActivity extends BaseFragmentActivity {

    /**
     * Shown when the main load starts and set invisible, keeping its layout space, when that load
     * completes.
     */
    private ImageView bgImg;
    private PhotoView bigImg;
    private MyPicProgress myprogress;
    private String url;
    private String tempUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pic_dialog);
        initView();
        initData();
    }

    @Override
    protected int getLayoutResource() {
      return R.layout.show_pic_dialog;
    }

    public void initView() {
        bgImg = (ImageView) findViewById(R.id.pic_bg);
        bigImg = (PhotoView) findViewById(R.id.pic);
        myprogress = (MyPicProgress) findViewById(R.id.myprogress);
        bigImg.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v2) {
                finishNormal();
                // Only below API 21 is the exit animation pair set. It sits directly after
                // finishNormal because overridePendingTransition applies to the transition begun
                // just before it.
                if (Build.VERSION.SDK_INT< 21)
                    overridePendingTransition(R.anim.alpha_in, R.anim.show_pic_anim_out);
            }
        });

    }

    public void initData() {
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        tempUrl=intent.getStringExtra("temp");

        // IN_SAMPLE_INT decodes at a whole-number subsample of the full size, and RGB_565 uses 2
        // bytes per pixel instead of 4. Both loads share these options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.getInstance().displayImage(tempUrl, bgImg,options, null);//背景图
        // Starts at 10, the same floor onProgressUpdate keeps.
        myprogress.setProgress(10);
        imageLoader.getInstance().displayImage(url, bigImg, options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                bgImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                myprogress.setVisibility(View.GONE);
                bgImg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                Log.e("==",current+"++"+total);
                // Whole percentage, floored at 10: 512 of 4096 gives 0.125, so 12; 200 of 4096
                // gives 4, raised to 10.
                double progress=(double)current/(double)total;
                int temp= (int) (progress*100);
                myprogress.setProgress(temp<10?10:temp);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back so the base handler does not also act; other keys go to the
        // base class.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            finishNormal();
            if (Build.VERSION.SDK_INT< 21)
                overridePendingTransition(R.anim.alpha_in, R.anim.show_pic_anim_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
