package com.garvebex.huishopping.base.config;

import com.garvebex.huishopping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.regex.Pattern;

/**
 * App-wide constants.
 */
public class AppConfigs {

    /** An http or https link. */
    public static final Pattern WEB_URL = Pattern.compile(
            "https?://[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(:\\d{1,5})?([/?#][\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?");

    /** Middle-sized pictures: grey while loading, a placeholder when missing or failed. */
    public static final DisplayImageOptions IMG_MIDDLEOPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.btn_gery_sel)
            .showImageForEmptyUri(R.drawable.iv_no_img)
            .showImageOnFail(R.drawable.iv_no_img)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
