/*
 * Receives Firebase data messages and turns them into local notifications. Messages whose "mygb"
 * entry is "true" are ignored, and those whose "type" parses as the integer 2 become chat
 * notifications. All other messages go to the generic notification builder, with their fields
 * taken from the data map.
 */
package com.obvizo.v2;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Service to receive notifications and start notifications
 */
public class FCMIntentService extends FirebaseMessagingService {

    private static final String TAG = "FCMIntentService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> extras = remoteMessage.getData();

        GBLog.d(TAG, "Message received " + extras.get("body"));

        if (extras !=null) {

            //Default notif
            if ((extras.get("mygb") == null || !extras.get("mygb").equals("true"))) {
                if (isChat(extras.get("type"))) {
                    NotificationUtils.generateChatNotification(this, extras.get("body"), extras.get("mId"), extras.get("exp"), extras.get("conv"), extras.get("sound"));
                }
                else {
                    NotificationUtils.generateNotification(this, 0, extras.get("body"), extras.get("id_notif"), extras.get("sound"), extras.get("url"), extras.get("id_section"), extras.get("id_item"));
                }
            }
        }
    }

    /**
     * Returns true only when type is numeric and parses as the int 2. "2" gives true. "2.0" passes
     * NumberUtils.isNumber but fails parseInt, so it gives false, and null or "abc" also give
     * false.
     */
    public static Boolean isChat(String type) {
        if (NumberUtils.isNumber(type)) {
            try {
                int id = Integer.parseInt(type);
                if (id == 2)
                    return true;
            }
            catch (NumberFormatException excep) {
                // not an integer type, so not a chat message
            }
        }
        return false;

    }
}
