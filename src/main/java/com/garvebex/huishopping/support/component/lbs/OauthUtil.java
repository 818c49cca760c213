/*
 * Creates one Umeng social service on construction and routes every public method through
 * shareImg, which shares the given bitmap to one platform with the app name taken from resources.
 */
package com.garvebex.huishopping.support.component.lbs;

import android.content.Context;
import android.graphics.Bitmap;

import com.garvebex.huishopping.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a picture to one social platform through the Umeng share service.
 */
public class OauthUtil {
    /**
     * Used both for the app name string and for the share call, so an Activity passed in stays
     * referenced as long as this object lives.
     */
    private Context context;
    private UMSocialService controller;

    public OauthUtil(Context context) {
        this.context = context;
        controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    }

    public void ShareImgToWeixinFrd(Bitmap bitmap) {
        shareImg(SHARE_MEDIA.WEIXIN, bitmap);
    }

    public void ShareImgToWeixinCircle(Bitmap bitmap) {
        shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
    }

    public void ShareImgToQQ(Bitmap bitmap) {
        shareImg(SHARE_MEDIA.QQ, bitmap);
    }

    public void ShareImgToQzone(Bitmap bitmap) {
        shareImg(SHARE_MEDIA.QZONE, bitmap);
    }

    public void ShareImgToSina(Bitmap bitmap) {
        shareImg(SHARE_MEDIA.SINA, bitmap);
    }

    private void shareImg(SHARE_MEDIA media, Bitmap bitmap) {
        controller.share(context, media, context.getString(R.string.app_name), "", null, bitmap);
    }
}
