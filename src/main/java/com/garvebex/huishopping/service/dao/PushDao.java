/*
 * Sends device push settings and location to the server, identifying the device mostly by
 * SharePrefUtility.getUMENGID() with devicetype fixed at "2". Methods that take a RestHttpHandler
 * build RequestParams and pass them to the inherited postCommonResult or getCommonResult, so their
 * results arrive through the handler. submitLocation and getSetting instead return their result to
 * the caller, and closeLocation fires its request on a new thread and drops the response.
 * Constructing an instance calls PushUtity.getIds() first, and getUserid falls back to
 * PushUtity.clientId.
 */
package com.garvebex.huishopping.service.dao;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.base.error.XException;
import com.garvebex.huishopping.base.net.HttpMethod;
import com.garvebex.huishopping.base.net.HttpUtility;
import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.service.bean.lbs.PushJson;
import com.garvebex.huishopping.support.component.jpush.PushUtity;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;

import java.util.HashMap;

public class PushDao extends BaseDao {

    private String userid;

    public PushDao() {
        PushUtity.getIds();
    }

    public String getUserid() {
        // Null or empty counts as unset, so PushUtity.clientId is read and cached; if that is also
        // empty, the read repeats on the next call.
        if (TextUtils.isEmpty(userid)) {
            userid = PushUtity.clientId;
        }
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public CommonJson<Object> submitLocation(String longitude, String latitude) {
        HashMap<String, String> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        map.put("devicetype", "2");
        // Sends isclose "0" where closeLocation sends "1" to the same endpoint; apart from the
        // coordinates, that flag is the only difference.
        map.put("isclose", "0");
        return postMapperJson("http://a.shopapp.example/new.php/Pushconfig-setaddress.html", map);
    }

    public void closeLocation() {
        // Final so the anonymous thread below can read it.
        final HashMap<String, String> map = new HashMap<>();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        map.put("devicetype", "2");
        map.put("isclose", "1");
        // Runs on its own thread so the caller does not wait, and the value from postMapperJson is
        // discarded, so the caller gets no result.
        new Thread() {
            @Override
            public void run() {
                super.run();
                postMapperJson("http://a.shopapp.example/new.php/Pushconfig-setaddress.html", map);
            }
        }.start();

    }

    public void switchState(boolean isOpen, RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams map = new RequestParams();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        map.put("devicetype", "2");
        // Inverted mapping: isOpen true sends clientstatus "0", false sends "1".
        map.put("clientstatus", isOpen ? "0" : "1");
        postCommonResult("http://a.shopapp.example/new.php/Pushconfig-setconfig", map, handler, String.class);
    }

    public void postQuiteTime(String minh, String maxh, RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams map = new RequestParams();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        map.put("devicetype", "2");
        map.put("minh", minh);
        map.put("maxh", maxh);
        postCommonResult("http://a.shopapp.example/new.php/Pushconfig-setconfig", map, handler, String.class);
    }

    public PushJson getSetting() {

        HashMap<String, String> map = new HashMap<>();
        // Unlike the other methods, the device goes by Utility.getImeiCode() as devicetoken plus
        // the uid as userkey, not by the UMENG id.
        map.put("devicetoken", Utility.getImeiCode());
        map.put("devicetype", "2");
        map.put("userkey", LoginUtil.getUid());

        try {
            String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, "http://a.shopapp.example/new.php/Pushconfig-getconfig.html", map);
            // Parses with the inherited gson; any exception from the request or the parse is
            // printed and the method returns null.
            return gson.fromJson(result, PushJson.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (XException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void pushSetting(boolean iscolse, boolean issound, boolean isvibrate, String minh, String maxh, boolean best, RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams map = new RequestParams();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        map.put("userkey", LoginUtil.getUid());
        map.put("devicetype", "2");
        map.put("minh", minh);
        map.put("maxh", maxh);
        // Each boolean is sent as int 1 or 0, e.g. iscolse true and best false send iscolse=1 and
        // best=0.
        map.put("iscolse", iscolse ? 1 : 0);
        map.put("issound", issound ? 1 : 0);
        map.put("isvibrate", isvibrate ? 1 : 0);
        map.put("best", best ? 1 : 0);
        postCommonResult("http://a.shopapp.example/new.php/Pushconfig-newsetconfig", map, handler, String.class);
    }

    public void getSubscrib(RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams map = new RequestParams();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        getCommonResult("http://a.shopapp.example/new.php/Pushconfig-getsubscrib", map, handler, String.class);
    }

    public void setSubscrib(String keyword, RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams map = new RequestParams();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        map.put("keyword", keyword);
        postCommonResult("http://a.shopapp.example/new.php/Pushconfig-setsubscrib", map, handler, String.class);
    }

    public void pushInit(RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        RequestParams map = new RequestParams();
        map.put("umengtoken", SharePrefUtility.getUMENGID());
        getCommonResult("http://a.shopapp.example/new.php/Pushconfig-newgetconfig.html", map, handler, String.class);
    }
}
