/*
 * Bundles the payload of one share action: a separate text for each target platform, two links and
 * an optional Bitmap. As a plain holder it neither copies nor recycles the bitmap, so whoever
 * creates the bitmap still decides how long it lives.
 */
package com.garvebex.huishopping.service.bean.detail;

import android.graphics.Bitmap;

/**
 * What DialogSharePlatfrom hands to each platform: texts per platform, the link and an optional
 * picture.
 */
public class ShareContentBean {
    private Bitmap image;
    /**
     * QQ gets a title, a content text and a default word, while each of the two weibo targets gets
     * a single content string.
     */
    private String qq_share_content;
    private String qq_share_title;
    /**
     * There is a setter but no getter, so this value can be set but not read back through this
     * class.
     */
    private String qq_share_user_default_word;
    private String qq_weibocontent;
    private String sina_weibocontent;
    /**
     * uni_url and url are separate fields; setting one leaves the other unchanged.
     */
    private String uni_url;
    private String url;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getQq_share_content() {
        return qq_share_content;
    }

    public void setQq_share_content(String qq_share_content) {
        this.qq_share_content = qq_share_content;
    }

    public String getQq_share_title() {
        return qq_share_title;
    }

    public void setQq_share_title(String qq_share_title) {
        this.qq_share_title = qq_share_title;
    }

    public void setQq_share_user_default_word(String qq_share_user_default_word) {
        this.qq_share_user_default_word = qq_share_user_default_word;
    }

    public String getQq_weibocontent() {
        return qq_weibocontent;
    }

    public void setQq_weibocontent(String qq_weibocontent) {
        this.qq_weibocontent = qq_weibocontent;
    }

    public String getSina_weibocontent() {
        return sina_weibocontent;
    }

    public void setSina_weibocontent(String sina_weibocontent) {
        this.sina_weibocontent = sina_weibocontent;
    }

    public String getUni_url() {
        return uni_url;
    }

    public void setUni_url(String uni_url) {
        this.uni_url = uni_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
