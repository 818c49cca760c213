/*
 * Sets up app-wide state: onCreate records the single instance and gives the universal image
 * loader memory and disk caching by default, so getInstance and image loads work only after the
 * platform has created the application. The instance carries the signed-in account and the photos
 * picked for a comment. The static helpers keep whole lists as JSON in one private preferences
 * file, one entry per element class name.
 */
package com.garvebex.huishopping;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.ui.picker.AlbumUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the image loader and holds the signed-in account and the photos
 * picked for a comment.
 */
public class XApplication extends Application {
    /** Preferences file of the lists kept by class (key = class name, value = JSON array). */
    private static final String LIST_PREFS = "list_prefs";
    /**
     * Set in onCreate; getInstance returns null before the platform creates the application.
     */
    private static XApplication instance;
    private UserinfoBean accountBean;
    /**
     * getSeletedPhoto returns this list itself, so every caller that adds or removes entries
     * changes the one shared selection.
     */
    private ArrayList<AlbumUtil.PhotoEntry> seletedPhoto = new ArrayList<AlbumUtil.PhotoEntry>();

    public static XApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    public UserinfoBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(UserinfoBean accountBean) {
        this.accountBean = accountBean;
    }

    public ArrayList<AlbumUtil.PhotoEntry> getSeletedPhoto() {
        return seletedPhoto;
    }

    private static SharedPreferences listPrefs(Context context) {
        return context.getSharedPreferences(LIST_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The list kept for this class, empty when none is kept.
     */
    public static <T> List<T> getListPreferences(Context context, Class<T> clazz) {
        // A missing key skips parsing, and a null result from parseArray also becomes a new empty
        // ArrayList, so callers never get null.
        String json = listPrefs(context).getString(clazz.getName(), null);
        List<T> list = json == null ? null : JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Keeps the list under the class of its elements; an empty list keeps nothing.
     */
    public static void setListPreferences(Context context, List<?> list) {
        // Because nothing is written, saving an emptied list leaves the old one in place; use
        // clearPreferences to drop it.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The key is the first element's runtime class, so a List<Foo> saved here is read back
        // with getListPreferences(context, Foo.class); commit writes before returning.
        listPrefs(context).edit().putString(list.get(0).getClass().getName(),
                JSON.toJSONString(list)).commit();
    }

    public static void clearPreferences(Context context, Class<?> clazz) {
        listPrefs(context).edit().remove(clazz.getName()).commit();
    }
}
