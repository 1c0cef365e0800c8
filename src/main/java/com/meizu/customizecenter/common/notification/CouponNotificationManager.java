/*
 * Posts a coupon notification that opens a campaign web page with the coupon number when tapped.
 * One shared instance is created on the first getInstance call, and the page URL is read from
 * preferences each time a notification is shown.
 */
package com.meizu.customizecenter.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CampaignWebActivity;
import com.meizu.customizecenter.common.helper.NotificationHelper;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.PrefUtil;

public class CouponNotificationManager {
    private static CouponNotificationManager sInstance = null;
    private Context context = null;
    private NotificationManager notificationManager = null;

    public CouponNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static CouponNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CouponNotificationManager(context);
        }
        return sInstance;
    }

    /**
     * Nothing is posted when no coupon URL is stored. number must be a decimal integer string
     * because it becomes the PendingIntent request code; a value such as "12a" throws
     * NumberFormatException. Distinct numbers give distinct PendingIntents. newsId is the
     * notification id, so a later call with the same newsId replaces the earlier notification.
     */
    public void showCouponNotification(String number, String codeCampaign,
            int newsId) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(codeCampaign)
                .setSmallIcon(
                        AppResources.DrawableRes.mz_push_notification_small_icon)
                .setContentText(context.getString(AppResources.StringIds.look_coupon))
                .setAutoCancel(true);

        NotificationHelper.setNotificationIcon(builder, AppResources.DrawableRes.notify_coupon_icon);

        String url = PrefUtil.getString(context, "coupon_web_url_key");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, CampaignWebActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("number", number);
            intent.putExtra("event_path", IntentKeys.EventPathType.COUPON_FROM_NOTIFICATION.getValue());
            intent.putExtra("is_from_notification_key", true);

            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    Integer.parseInt(number), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify(newsId, builder.build());
        }
    }

}
