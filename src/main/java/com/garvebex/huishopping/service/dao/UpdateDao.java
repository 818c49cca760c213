/*
 * Fetches version information for a given channel with a GET through HttpUtility, waiting for the
 * body, and parses it with fastjson into a FastBean. Unlike the other request classes, it does not
 * extend BaseDao and never checks the returned status.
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

import java.util.HashMap;

public class UpdateDao {
    public FastBean getUpdateInfo(String channel) {
        // An empty or null body returns this empty FastBean, while a null parse result or any
        // caught exception returns null, so callers must handle both.
        FastBean model=new FastBean();
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("channel",channel);

                String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, "http://a.shopapp.example/new.php/Customer-getversion", map);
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
