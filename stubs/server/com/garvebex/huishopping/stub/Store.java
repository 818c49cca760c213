/*
 * Part of the stub server (see StubServer): its in-memory data, seeded from stubs/seed/<name>.json
 * (relative to the working directory, the project's folder when Maven runs), and the users that every
 * area shares.
 */
package com.garvebex.huishopping.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Store {

    private final Map<String, JSONObject> seeds = new HashMap<>();

    /** The seed file stubs/seed/NAME.json, read once and then kept (and changed) in memory. */
    public synchronized JSONObject seed(String name) {
        JSONObject data = seeds.get(name);
        if (data == null) {
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(
                        new File("stubs/seed", name + ".json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("seed " + name, e);
            }
            seeds.put(name, data);
        }
        return data;
    }

    /** Every account, from seed users.json: objects with userkey, id, username, phone, password, copper. */
    public JSONArray users() {
        return seed("users").getJSONArray("users");
    }

    /** The account whose userkey is given, or null. */
    public JSONObject user(String userkey) {
        return user("userkey", userkey);
    }

    /** The first account whose field has the given value, or null. */
    public JSONObject user(String field, String value) {
        for (Object o : users()) {
            JSONObject user = (JSONObject) o;
            if (value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }
}
