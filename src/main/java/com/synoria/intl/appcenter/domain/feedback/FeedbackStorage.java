/*
 * Persists the feedback draft in the private SharedPreferences file feedback_pre: the image list
 * as JSON under key_image with its size under key_image_count, and the text as JSON under key_txt.
 * Loads tolerate absent or unparsable data by returning empty results, and saves use apply(), so
 * disk writes finish asynchronously. Image entries of type 0 get their File and thumbnail rebuilt
 * from nameWithPath on every load. It also launches a gallery picker and builds center-cropped
 * thumbnails used by the presenter.
 */
package com.synoria.intl.appcenter.domain.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.alibaba.fastjson.JSON;
import com.synoria.intl.appcenter.data.bean.FeedBackBean;
import com.synoria.intl.appcenter.data.bean.FeedbackImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackStorage {

    public static List<FeedbackImageBean> loadImages(Context context) {
        List<FeedbackImageBean> list = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences("feedback_pre", Context.MODE_PRIVATE);
            String listStr = preferences.getString("key_image", null);
            // If parsing throws, list stays null; any null result is replaced by an empty list
            // below, so callers never get null.
            list = JSON.parseArray(listStr, FeedbackImageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        } else {
            for (FeedbackImageBean b : list) {
                // entries of type 0 refer to a local image file
                if (b.type == 0) {
                    b.file = new File(b.nameWithPath);
                    // Rebuilding decodes the full image for each entry, so load cost grows with
                    // the number of saved images.
                    b.thumbnail = createThumbnail(b.nameWithPath, 300, 300);
                }
            }
        }
        return list;
    }

    public static void saveImages(Context context, List<FeedbackImageBean> list) {
        // The count is written even when JSON serialization below fails.
        saveInt(context, "key_image_count", list.size());
        SharedPreferences sharedPreferences = context.getSharedPreferences("feedback_pre", Context.MODE_PRIVATE);
        try {
            String s = JSON.toJSONString(list);
            sharedPreferences.edit().putString("key_image", s).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("feedback_pre", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static FeedBackBean loadFeedBack(Context context) {
        FeedBackBean bean = new FeedBackBean();
        try {
            SharedPreferences preferences = context.getSharedPreferences("feedback_pre", Context.MODE_PRIVATE);
            String json = preferences.getString("key_txt", null);
            // If parsing throws, the bean created above is kept; a null result is replaced below.
            bean = JSON.parseObject(json, FeedBackBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            bean = new FeedBackBean();
        }
        return bean;
    }

    public static void saveFeedBack(Context context, FeedBackBean feedBackBean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("feedback_pre", Context.MODE_PRIVATE);
        try {
            String s = JSON.toJSONString(feedBackBean);
            sharedPreferences.edit().putString("key_txt", s).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("feedback_pre", Context.MODE_PRIVATE);
        // Removes every key in the file, draft text, image list and count alike.
        sharedPreferences.edit().clear().apply();
    }

    public static void openGallery(Activity activity, int limit) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Targets one gallery activity by explicit component with multi-select and a
            // filesLimit extra; the result returns with request code 1, and if that activity is
            // absent the exception is caught and nothing opens.
            intent.setComponent(new ComponentName("com.meizu.media.gallery", "com.meizu.media.gallery.AlbumManagerActivity"));
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra("no-rotate", true);
            intent.putExtra("gallery-multi-select", true);
            intent.setType("image/*");
            intent.putExtra("filesLimit", limit);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap createThumbnail(String imgPath, int width, int height) {
        // decodeFile gives null for a missing or undecodable file, and extractThumbnail returns
        // null for a null source; otherwise it scales and center-crops to exactly width by height.
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        return ThumbnailUtils.extractThumbnail(bmp, width, height);
    }

}
