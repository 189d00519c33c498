/*
 * Builds and posts Android notifications for pushes and chat messages, and sets up the channels
 * those notifications are posted to. A general push opens the splash screen with URL and section
 * extras. A chat push opens the chat detail, looks the sender up in the chat users cache, and
 * rebroadcasts the same extras. Both paths share sound resolution through getSoundId and set
 * auto-cancel, lights and vibration on the built notification. The builders name channels
 * "default_channel" and "message_channel", which checkNotificationChannels creates or renames on
 * API 26 and later.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBUserChat;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class NotificationUtils {

	private static final String TAG = NotificationUtils.class.getCanonicalName();

	
	/**
	 * The single id computed below is both the PendingIntent request code and the notification id,
	 * so it decides whether a new push replaces an earlier one or stands beside it.
	 */
	public static void generateNotification(final Context pContext, final int pType, String pMessage, final String notifId, String pSound, String pUrl, String pSectionId, final String extra) {
		GBLog.important(TAG, "generating notification with this data: " +
				pMessage + " SOUND " + pSound + " URL " + pUrl + " SECTION_ID " + pSectionId + " ITEM_ID " + extra);

		Intent intent = new Intent(pContext, SplashscreenActivity.class);
		// A direct url wins; the section/item link is built only when no url is given, while
		// sectionId is added in either case.
		if(Utils.isStringValid(pUrl)) intent.putExtra("url", pUrl);
		// A push naming an item opens it through the same internal link as a geopush
		else if(Utils.isStringValid(pSectionId) && Utils.isStringValid(extra)) intent.putExtra("url", "obvizo://section=" + pSectionId + "&item=" + extra);
		if(Utils.isStringValid(pSectionId)){
			intent.putExtra("sectionId", pSectionId);
		}

		intent.putExtra("notif_id", notifId);
		intent.putExtra("notifType", pType);

		PendingIntent contentIntent;

		int id;
		int flag;
		boolean keepHistory = Settings.getGbsettingsKeeppushhistory();
		SharedPreferences prefs = null;

		if (!keepHistory) {
			// Without history, notifications of the same type replace each other
			id = pType;
			// FLAG_UPDATE_CURRENT makes the reused PendingIntent for this type carry the newest
			// push's extras, so tapping opens the latest message.
			flag = PendingIntent.FLAG_UPDATE_CURRENT;
		} else {
			prefs = pContext.getSharedPreferences("notifications", Context.MODE_PRIVATE);
	        // The counter starts from 100, so the first stored id is 101. It wraps back to 100 at
	        // Integer.MAX_VALUE, so the next push gets 101 again. Distinct request codes keep each
	        // PendingIntent and notification separate.
	        id = prefs.getInt("notificationId", 100) + 1;
	        if (id == Integer.MAX_VALUE) id = 100;
	        prefs.edit().putInt("notificationId", id).apply(); // commit la valeur dans les prefs.

			flag = 0;
		}

		contentIntent = PendingIntent.getActivity(pContext, id, intent, flag);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext, "default_channel")
				.setSmallIcon(R.drawable.icon_push)
				.setTicker(pMessage)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(pContext.getString(R.string.app_name))
				.setContentText(pMessage)
				.setContentIntent(contentIntent)
				.setColor(Color.parseColor(pContext.getResources().getString(R.string.notification_background_icon_color)));

		// BigTextStyle lets the full message show when expanded; sound, flags and defaults are
		// then set directly on the built Notification.
		Notification notification = new NotificationCompat.BigTextStyle(builder).bigText(pMessage).build();
		
		// Si un son est à jouer, on l'associe à la notification
		if(Utils.isStringValid(pSound)) {
			// Names that getSoundId does not know, such as "7" rather than "07", return -1 and
			// fall back to the system default notification sound.
			int soundId = getSoundId(pSound);
			if(soundId==-1)
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			else
				notification.sound = Uri.parse("android.resource://" + pContext.getPackageName() + "/com.obvizo.v2/" +soundId );
		} 

		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		GBLog.i(TAG, notification.toString());
		
		// On défini le comportement par défaut qui vibrera et activera la led pour la notification
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

		
		// Et enfin on envoie la notif!
		NotificationManager notificationManager = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with an id already shown replaces that notification in place.
		notificationManager.notify(id, notification);
	}


	public static void generateChatNotification(final Context context,
												String message, final String msgId,
												final String senderId, final String chatListJSON,
												String soundName) {
		GBLog.important(TAG, "CHAT notification with this data: " +
				message + " SOUND " + soundName + " msg_id " + msgId);

		Intent intent = new Intent(context, ChatDetailActivity.class);

		// Chat Section id
		intent.putExtra("sectionId", Settings.getChatSectionId());

		// Fill users infos
		GBUserChat currentUserObject = getUserFromCache(senderId);
		// The title falls back to the app name and the user extras stay unset when the sender is
		// not found in the cache.
		String name = context.getString(R.string.app_name);
		if (currentUserObject != null) {
			intent.putExtra("userId", currentUserObject.getUserId());
			intent.putExtra("userName", currentUserObject.getName());
			intent.putExtra("userPic", currentUserObject.getUrlPhoto());
			intent.putExtra("newMessage", false);
			intent.putExtra("isNotification", true);
			intent.putExtra("exp", senderId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			name = currentUserObject.getName();
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_channel")
				.setSmallIcon(R.drawable.icon_push)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(name)
				.setContentText(message)
				.setColor(Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color)))
				.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				.setPriority(NotificationCompat.PRIORITY_HIGH);

		// Starts as a random id in 0 to 99. A numeric sender such as "42" yields id 42, so later
		// messages from that sender replace the same notification and, through
		// FLAG_UPDATE_CURRENT, the same PendingIntent.
		int notifId = (int) (Math.random() * 100);
		if (NumberUtils.isNumber(senderId)) {
			// NumberUtils.isNumber also accepts decimals, hex and values beyond int range, which
			// are not plain ints, so those senders keep the random id.
			notifId = NumberUtils.toInt(senderId, notifId);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		Notification notification = new NotificationCompat.BigTextStyle(builder)
				.bigText(message)
				.setBigContentTitle(name).build();

		// Si un son est à jouer, on l'associe à la notification
		if(Utils.isStringValid(soundName)) {
			int soundId = getSoundId(soundName);
			if(soundId==-1)
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			else
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/com.obvizo.v2/" + soundId );
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		GBLog.i(TAG, notification.toString());

		// On défini le comportement par défaut qui vibrera et activera la led pour la notification
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

		// Et enfin on envoi le broadcast.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notifId, notification);

		// The broadcast carries exactly the extras of the tap intent. getExtras is non-null here
		// because sectionId is always put.
		Intent broadcastIntent = new Intent("gb_chat_notification_broadcast");
		broadcastIntent.putExtras(intent.getExtras());
		context.sendBroadcast(broadcastIntent);
	}


	/**
	 * Returns the cached chat user for senderId, or null. When the cache is empty or lacks the
	 * sender, it first calls getUserNotification. It then reads the cache again and returns the
	 * entry only if the map is non-null and contains the key.
	 */
	public static GBUserChat getUserFromCache(String senderId) {
		Map<String, GBUserChat> userMapCached = GBChatApiManager.instance().getChatListUsersCache();
		if (!userMapCached.isEmpty()) {
			if (!userMapCached.containsKey(senderId)) {
				getUserNotification(senderId);
			}
		} else {
			getUserNotification(senderId);
		}
		userMapCached = GBChatApiManager.instance().getChatListUsersCache();
		if (userMapCached == null) return null;
		return userMapCached.containsKey(senderId) ? userMapCached.get(senderId) : null;
	}

	/**
	 * Requests the chat users info for the given user id.
	 */
	private static int getUserNotification(String userIdTarget) {
		// All three listener callbacks are empty, so nothing here reacts to the outcome. The int
		// from getInfoChatUsersListAsync is passed through, and getUserFromCache ignores it.
		return GBChatApiManager.instance().getInfoChatUsersListAsync(userIdTarget,
				new GBChatApiManager.GBChatListApiListener() {
					@Override
					public void onRequestFailed() {
					}

					@Override
					public void onRequestSuccess(List<GBChatConversation> list) {
					}

					@Override
					public void onUserListDownload(Map<String, GBUserChat> listInfoUsers) {
					}
				});
	}

	
	/**
	 * Maps the exact strings "01" to "16" and "museum" to raw sound resources. Any other value,
	 * including null, returns -1, which callers treat as "use the default sound".
	 */
	private static int getSoundId(String pSound) {
		
		if(pSound != null){
			if(pSound.contentEquals("01")) 				return R.raw.track01;
			else if(pSound.contentEquals("02")) 		return R.raw.track02;
			else if(pSound.contentEquals("03")) 		return R.raw.track03;
			else if(pSound.contentEquals("04")) 		return R.raw.track04;
			else if(pSound.contentEquals("05")) 		return R.raw.track05;
			else if(pSound.contentEquals("06")) 		return R.raw.track06;
			else if(pSound.contentEquals("07")) 		return R.raw.track07;
			else if(pSound.contentEquals("08")) 		return R.raw.track08;
			else if(pSound.contentEquals("09")) 		return R.raw.track09;
			else if(pSound.contentEquals("10")) 		return R.raw.track10;
			else if(pSound.contentEquals("11")) 		return R.raw.track11;
			else if(pSound.contentEquals("12")) 		return R.raw.track12;
			else if(pSound.contentEquals("13")) 		return R.raw.track13;
			else if(pSound.contentEquals("14")) 		return R.raw.track14;
			else if(pSound.contentEquals("15")) 		return R.raw.track15;
			else if(pSound.contentEquals("16")) 		return R.raw.track16;
			else if(pSound.equals("museum")) 	return R.raw.museum;
		}

		return -1;
	}

	/**
	 * Creates or updates the given notification channels,
	 * named from the language file.
	 */
	public static void checkNotificationChannels(String... channelID) {
		// Channels exist only from API 26, so on older devices this method does nothing.
		if (Utils.hasOreo_API26()) {
			Context context = GBApplication.getAppContext();
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			if (notificationManager == null) return;
			for (String id : channelID) {
				// Ids other than the media and message channels, for example "default_channel",
				// keep the no-category name and default importance.
				String channelName = Languages.getNotifNoCategorie();
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				switch (id) {
					case "media_channel":
						channelName = Languages.getNotifMedia();
						importance = NotificationManager.IMPORTANCE_LOW;
						break;
					case "message_channel":
						channelName = Languages.getNotifMessages();
						importance = NotificationManager.IMPORTANCE_HIGH;
						break;
				}
				// An existing channel is reused so only its settings are touched; the importance
				// chosen above applies only when the channel is new.
				NotificationChannel channel = notificationManager.getNotificationChannel(id);
				if (channel == null) {
					channel = new NotificationChannel(id, channelName, importance);
				}
				if (id.contentEquals("media_channel")) {
					channel.setShowBadge(false);
					channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				}
				if (id.contentEquals("message_channel")) {
					channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				}
				// Setting the name on an existing channel and registering it again renames it to
				// the current language's label.
				channel.setName(channelName);
				notificationManager.createNotificationChannel(channel);
			}
		}
	}
}
