package com.garvebex.huishopping.ui.view.asynimagewebview;

/**
 * 加载图片成功后的监听
 */

public interface InterFaceLoadWebview {
    /**
     * 加载成功
     */
    void loadWebViewFinish();
    /**
     * 加载失败
     */
    void loadWebViewFailed();
}
