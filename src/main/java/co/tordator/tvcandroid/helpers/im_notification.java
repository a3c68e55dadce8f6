/*
 * Builds and posts system notifications whose tap opens an app screen with href and hrefParam as
 * extras. Each public entry point runs three steps in order: it makes a PendingIntent keyed by
 * msgID, builds a Notification with title, text, default sound, auto-cancel and the current time,
 * then posts it under msgID. The plain path always targets detailFragment and uses the drawable
 * launcher icon. The custom path targets home_activity when href is "home" and uses the mipmap
 * launcher icon. Because msgID is both the request code and the notification id, sending again
 * with the same id replaces the shown notification and, for the same target, its extras.
 */
package co.tordator.tvcandroid.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.views.detailFragment;

import java.util.Calendar;

public class im_notification extends co.tordator.lib.helpers.im_notification {

	public static im_notification im_notification = null;
	
	public static im_notification singleton(){
		if(im_notification == null){
			im_notification = new im_notification();
		}
		return im_notification;
	}

	/**
	 * The PendingIntent is made first because the builder step sets it as the content intent.
	 */
	public static void im_n_sendnotification(Context activityObj,int msgID,String msgtitle
			,String msg,String imagePath
			,String href,String hrefParam
			) {
		Notification notification;
		PendingIntent notificationIntent =  im_n_preparePendingIntent(activityObj
				,msgID
				,href
				,hrefParam
				);
		notification =im_n_createBasicNotification(activityObj
				,notificationIntent
				,msgtitle
				,msg
				,imagePath
				);
		im_n_displayNotification(activityObj,msgID,notification);

	}

	/**
	 * Calling notify with an id that is already shown updates that notification in place instead
	 * of adding a second one.
	 */
	private static void im_n_displayNotification(Context activityObj,int myNotificationId,Notification notification) {
		NotificationManager
		notificationManager = (NotificationManager)
		activityObj.getSystemService(Context.NOTIFICATION_SERVICE);


		notificationManager.notify(
		        myNotificationId,
		        notification
		        );
		
	}
	
	
	
	/**
	 * The request code is msgID with FLAG_UPDATE_CURRENT, so a notification under another id keeps
	 * its own href and hrefParam.
	 */
	private static PendingIntent im_n_preparePendingIntent(Context activityObj ,int msgID
													,String href
													,String hrefParam) {
		Intent intent;
		intent = new Intent(activityObj, detailFragment.class);  
		 
		// Sets the Activity to start in a new, empty task
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(config.singleton().KEY_VIEW_HREF, href);
		intent.putExtra(config.singleton().KEY_HREF_PARAMS, hrefParam);
		PendingIntent pendingIntent =
		        PendingIntent.getActivity(
		        activityObj,
		                msgID,
		        intent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		
		return pendingIntent;
	}



	private static Notification im_n_createBasicNotification(Context activityObj
			 												,PendingIntent notificationIntent
			 												,String msgtitle
			 												,String msg
			 												,String imagePath
			 												) {
		 
	  NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activityObj);
	  // The sound is the device's default notification tone, resolved each time a notification is
	  // built.
	  Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
	  notificationBuilder.setContentTitle(msgtitle);
	  
	  Notification notification;
	  
	  if (imui.singleton().isLolipop()) {
		  	notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			
		}
	  
		
	  
	  // setAutoCancel(true) removes the notification once the user taps it; setWhen stamps it with
	  // the current time in milliseconds.
	  notification = notificationBuilder.setContentText(msg)
	      .setAutoCancel(true)
	      .setContentIntent(notificationIntent)
	      .setSound(sound)
	      .setWhen(Calendar.getInstance().getTimeInMillis())
	      .build();
	  
	  return notification;
	}

	/**
	 * Runs the same three steps as im_n_sendnotification, but the target screen depends on href
	 * and the icon comes from mipmap.
	 */
	public static void im_n_sendnotificationCustom(Context activityObj,int msgID,String msgtitle
			,String msg
			,String subTitle
			,String tickerText
			,String vibrate
			,String sound
			,String largeicon
			,String smallicon
			,String href,String hrefParam
			) {
		Notification notification;
		PendingIntent notificationIntent =  im_n_preparePendingIntentCustom(activityObj
				,msgID
				,href
				,hrefParam
				);
		notification =im_n_createBasicNotificationCustom(activityObj
				,notificationIntent
				,msgtitle
				,msg
				,largeicon
				);
		im_n_displayNotificationCustom(activityObj,msgID,notification);

	}
	/**
	 * Href "home" opens home_activity; any other href, as in im_n_preparePendingIntent, opens
	 * detailFragment. The request code is msgID, so each notification id keeps its own extras.
	 */
	private static PendingIntent im_n_preparePendingIntentCustom(Context activityObj ,int msgID
			,String href
			,String hrefParam) {
				Intent intent=new Intent(activityObj,detailFragment.class);
				 // Calling equals on the constant means a null href falls through to
				 // detailFragment instead of throwing.
				 if ("home".equals(href)){
					 intent = new Intent(activityObj,home_activity.class);  
			     }
				 
				// Sets the Activity to start in a new, empty task
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(config.singleton().KEY_VIEW_HREF, href);
				intent.putExtra(config.singleton().KEY_HREF_PARAMS, hrefParam);
				PendingIntent pendingIntent =
				        PendingIntent.getActivity(
				        activityObj,
				                msgID,
				        intent,
				        PendingIntent.FLAG_UPDATE_CURRENT);
				
				return pendingIntent;
	}



	/**
	 * Matches im_n_createBasicNotification except for the mipmap icon resource.
	 */
	private static Notification im_n_createBasicNotificationCustom(Context activityObj
				, PendingIntent notificationIntent
				, String msgtitle
				, String msg
				, String imagePath
	) {

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activityObj);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notificationBuilder.setContentTitle(msgtitle);

		Notification notification;

		if (imui.singleton().isLolipop()) {
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		} else {
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

		}



		notification = notificationBuilder.setContentText(msg)
				.setAutoCancel(true)
				.setContentIntent(notificationIntent)
				.setSound(sound)
				.setWhen(Calendar.getInstance().getTimeInMillis())
				.build();

		return notification;
	}

	/**
	 * Same as im_n_displayNotification: reusing an id replaces that notification.
	 */
	private static void im_n_displayNotificationCustom(Context activityObj,int myNotificationId,Notification notification) {
		NotificationManager
				notificationManager = (NotificationManager)
				activityObj.getSystemService(Context.NOTIFICATION_SERVICE);


		notificationManager.notify(
				myNotificationId,
				notification
		);

	}


	/**
	 * Clears the static im_notification field so the next singleton() call makes a new instance.
	 */
	public void do_cleanup(){
		super.do_cleanup();
		this.im_notification = null;
	}
}
