/*
 * queryPlugins builds a JSON array from the params' requests and sends it URL-encoded as one query
 * parameter, blocking until HttpLoader.get returns. It then maps each element of the answer's
 * value array to a PluginUpdateInfo. It keeps no state, and a failure returns null rather than an
 * empty list.
 */
package com.meizu.update;

import android.content.Context;

import com.meizu.update.util.HttpLoader;
import com.meizu.update.util.Logger;
import com.meizu.update.util.PluginCheckRequest;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.UpdateCheckParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the update server about plugins:
 * GET &lt;server&gt;/plugins?plugins=[{"package_name","version_name","host_package"}], answered with
 * {"code":200,"value":[{"package_name","exists_update","version_name","url","size"}]}.
 */
public class PluginUpdateHelper {

    /**
     * One result per plugin the server knows; null when the server cannot be asked or answers
     * something else.
     */
    public static List<PluginUpdateInfo> queryPlugins(Context context, UpdateCheckParams params) {
        try {
            JSONArray plugins = new JSONArray();
            for (PluginCheckRequest request : params.getRequests()) {
                JSONObject plugin = new JSONObject();
                plugin.put("package_name", request.getPluginName());
                plugin.put("version_name", request.getPluginVersion());
                plugin.put("host_package", request.getHostPackage());
                plugins.put(plugin);
            }
            // The array is percent-encoded so its quotes, braces and commas survive in the query
            // string. For example, [{"package_name":"a"}] is sent as
            // %5B%7B%22package_name%22%3A%22a%22%7D%5D.
            String body = HttpLoader.get(UpdateManager.SERVER_URL + "/plugins?plugins="
                    + URLEncoder.encode(plugins.toString(), "UTF-8"));
            JSONObject answer = new JSONObject(body);
            // optInt gives 0 for a missing or non-numeric code, so such an answer is rejected like
            // any code other than 200.
            if (answer.optInt("code") != 200) {
                Logger.warn("plugin check answered " + answer.optInt("code"));
                return null;
            }
            JSONArray values = answer.optJSONArray("value");
            List<PluginUpdateInfo> results = new ArrayList<PluginUpdateInfo>();
            // A missing value array gives an empty list. An element that is not an object throws
            // JSONException, and the whole result is lost.
            for (int i = 0; values != null && i < values.length(); i++) {
                JSONObject value = values.getJSONObject(i);
                PluginUpdateInfo info = new PluginUpdateInfo();
                // Absent fields read as an empty string, false or 0, so an entry without
                // exists_update means no update.
                info.mPluginName = value.optString("package_name");
                info.mExistsUpdate = value.optBoolean("exists_update");
                info.mVersionName = value.optString("version_name");
                info.mUpdateUrl = value.optString("url");
                info.mSize = value.optLong("size");
                results.add(info);
            }
            return results;
        } catch (IOException e) {
            Logger.warn("plugin check failed: " + e.getMessage());
        } catch (JSONException e) {
            Logger.warn("plugin check answer unreadable: " + e.getMessage());
        }
        return null;
    }
}
