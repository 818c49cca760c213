/*
 * Share sheet. BUTTONS and MEDIA are parallel arrays: the button at index i shares to MEDIA[i], so
 * both must keep the same length and order. A click takes the text, title and URL for that
 * platform from the content bean and hands them, with the bean's image, to the social service's
 * share call. Any click, with or without content set, then closes the sheet.
 */
package com.garvebex.huishopping.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.detail.ShareContentBean;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * The share sheet: a title and one button a platform; a button hands the content to the Umeng
 * share service for its platform and closes the sheet.
 */
public class DialogSharePlatfrom extends Dialog implements View.OnClickListener {
    /**
     * Order matters: index 2, share_qq, maps to SHARE_MEDIA.QQ, and index 4, share_sina, maps to
     * SINA.
     */
    private static final int[] BUTTONS = {R.id.share_weixin, R.id.share_circle, R.id.share_qq,
            R.id.share_qzone, R.id.share_sina};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    private final Activity activity;
    private ShareContentBean bean;
    private String title;

    public DialogSharePlatfrom(Activity activity) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_share_platform);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setShareContentBean(ShareContentBean bean) {
        this.bean = bean;
    }

    public void setTitle(String title) {
        // Kept as the share title for every platform except QQ when the bean has its own QQ title.
        this.title = title;
        ((TextView) findViewById(R.id.share_title)).setText(title);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            // With no bean set nothing is shared, yet the sheet still closes. The ids are
            // distinct, so at most one index matches.
            if (v.getId() == BUTTONS[i] && bean != null) {
                String text;
                // QZONE and SINA have their own text. WEIXIN, WEIXIN_CIRCLE and QQ all use the
                // qq_share_content text.
                switch (MEDIA[i]) {
                    case QZONE:
                        text = bean.getQq_weibocontent();
                        break;
                    case SINA:
                        text = bean.getSina_weibocontent();
                        break;
                    default:
                        text = bean.getQq_share_content();
                        break;
                }
                // Only QQ uses the bean's own title, and only when it is non-null. Every other
                // platform, and QQ without one, gets the title given to setTitle, which is null if
                // that was never called.
                String shareTitle = MEDIA[i] == SHARE_MEDIA.QQ && bean.getQq_share_title() != null
                        ? bean.getQq_share_title() : title;
                // SINA gets uni_url, and every other platform gets url.
                String url = MEDIA[i] == SHARE_MEDIA.SINA ? bean.getUni_url() : bean.getUrl();
                UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
                        .share(activity, MEDIA[i], shareTitle, text, url, bean.getImage());
            }
        }
        dismiss();
    }
}
