/*
 * Wraps three server calls that each build a string parameter map, run it through
 * HttpUtility.executeNormalTask, log the raw body and parse it with fastjson into a FastBean. The
 * body comes back directly as a String, so the caller waits for the request to finish. All three
 * share one result contract: an empty or null body yields a fresh empty FastBean, a parse that
 * gives null yields null, and any caught exception is printed and yields null. getInfo and submit
 * also react to status -1 by calling LoginUtil.LogoutAccount before returning the model.
 */
package com.garvebex.huishopping.service.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParseException;
import com.garvebex.huishopping.base.error.XException;
import com.garvebex.huishopping.base.net.HttpMethod;
import com.garvebex.huishopping.base.net.HttpUtility;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.support.utils.AppLogger;
import com.garvebex.huishopping.support.utils.Utility;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

import java.util.HashMap;

public class BaoliaoDao extends BaseDao {
    public FastBean getInfo(String url) {
        // Returned unchanged when the body is empty, so callers can get an empty bean here rather
        // than null.
        FastBean model=new FastBean();
            try {
                HashMap<String, String> map = new HashMap<>();
                // LoginUtil.getUid() is sent as userkey alongside the caller's url.
                map.put("userkey", LoginUtil.getUid());
                map.put("url",url);

                String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, "https://a.shopapp.example/new.php/Share-getshareinfo", map);
                AppLogger.e("result"+result);
                if (!TextUtils.isEmpty(result)) {
                    model =  JSON.parseObject(result,FastBean.class);
                        if(model==null){
                            return null;
                        }else {
                            // Status -1 calls LoginUtil.LogoutAccount, but the model is still
                            // returned so the caller can read the same status.
                            if(model.getStatus()==-1){
                              LoginUtil.LogoutAccount();
                        }
                        return model;
                    }
                }
                // Reached only when the body is null or empty.
                return model;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (XException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Posts every argument under its own key, adding the uid as userkey and Utility.getImeiCode()
     * as uniquetoken; null arguments go into the HashMap as given.
     */
    public FastBean submit(String url,  String image, String title, String category, String proprice, String description,String token,String session) {
        FastBean model=new FastBean();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userkey", LoginUtil.getUid());
            map.put("url",url);
            map.put("image",image);
            map.put("title",title);
            map.put("category",category);
            map.put("proprice",proprice);
            map.put("description",description);
            map.put("token",token);
            map.put("session",session);
            map.put("uniquetoken", Utility.getImeiCode());

            String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, "https://a.shopapp.example/new.php/Share-saveshareinfo", map);
            AppLogger.e("result"+result);
            if (!TextUtils.isEmpty(result)) {
                model =  JSON.parseObject(result,FastBean.class);
                if(model==null){
                    return null;
                }else {
                    if(model.getStatus()==-1){
                        LoginUtil.LogoutAccount();
                    }
                    return model;
                }
            }
            return model;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (XException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends an empty parameter map and, unlike the other two methods, never checks for status -1.
     */
    public FastBean getTypeInfo(){

        FastBean model=new FastBean();
            try {
                HashMap<String, String> map = new HashMap<>();

                String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, "http://a.shopapp.example/new.php/Share-getcatetree", map);
                AppLogger.e("result"+result);
                if (!TextUtils.isEmpty(result)) {
                    model =  JSON.parseObject(result,FastBean.class);
                    if(model==null){
                        return null;
                    }
                    return model;
                }
                return model;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (XException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }
}
