package com.meizu.open.pay.hybrid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the cashier bundle's config.json: the bundle's name, version and the MD5 of its
 * zip. The file holds a JSON array of such entries, e.g.
 * [{"name":"pay","version":3,"md5":"9E107D9D372BB6826BD81D3542A419D6"}].
 */
public class HybridConfig {

    private String name;
    private int version;
    private String md5;

    public HybridConfig(String name, int version, String md5) {
        this.name = name;
        this.version = version;
        this.md5 = md5;
    }

    /**
     * Throws JSONException when the text is no array or an entry lacks a key, so a broken
     * config is never compared.
     */
    public static List<HybridConfig> parseList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<HybridConfig> configs = new ArrayList<HybridConfig>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            configs.add(new HybridConfig(object.getString("name"), object.getInt("version"),
                    object.getString("md5")));
        }
        return configs;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }
}
