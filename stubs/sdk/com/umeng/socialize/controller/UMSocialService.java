/*
 * Stand-in for the Umeng social share SDK's UMSocialService (not served by any registry), written
 * from the app's calls. Nothing is sent to any platform: each share is recorded in memory, so a
 * run or a test can see what the app handed on (getShared, clearShared).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    /** One recorded share. */
    public static final class Shared {
        public final SHARE_MEDIA media;
        public final String title;
        public final String text;
        public final String url;
        public final Bitmap image;

        Shared(SHARE_MEDIA media, String title, String text, String url, Bitmap image) {
            this.media = media;
            this.title = title;
            this.text = text;
            this.url = url;
            this.image = image;
        }
    }

    /** The service's settings: SSO handlers by request code. */
    public static final class Config {
        private final Map<Integer, UMSsoHandler> handlers = new HashMap<>();

        /** The handler for requestCode, or null when none is registered. */
        public UMSsoHandler getSsoHandler(int requestCode) {
            // Always null, since nothing adds to handlers. The SDK's config returns the handler
            // set by setSsoHandler.
            return handlers.get(requestCode);
        }
    }

    private static final List<Shared> shared = new ArrayList<>();

    private final Config config = new Config();

    UMSocialService() {
    }

    public Config getConfig() {
        return config;
    }

    /** Shares title, text, url and image to media (recorded only). */
    public void share(Context context, SHARE_MEDIA media, String title, String text, String url, Bitmap image) {
        synchronized (shared) {
            shared.add(new Shared(media, title, text, url, image));
        }
    }

    /** Every share so far, oldest first. */
    public static List<Shared> getShared() {
        synchronized (shared) {
            return new ArrayList<>(shared);
        }
    }

    public static void clearShared() {
        synchronized (shared) {
            shared.clear();
        }
    }
}
