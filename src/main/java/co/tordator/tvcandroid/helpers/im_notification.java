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

/**
 * App-level notification helper. It builds notifications whose tap opens detailFragment, or
 * home_activity for the custom variant.
 */
public class im_notification extends co.tordator.lib.helpers.im_notification {

	public static im_notification imi = null;
	
	public static im_notification singleton(){
		if(imi == null){
			imi = new im_notification();
		}
		return imi;
	}

	/**
	 * msgID is used as the notification id when posting through the NotificationManager.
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
		im_n_displayNotification(activityObj,notification);
		NotificationManager notificationManager = (NotificationManager) activityObj.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(msgID, notification);

	}

	private static void im_n_displayNotification(Context activityObj,Notification notification) {
		NotificationManager
		notificationManager = (NotificationManager)
		activityObj.getSystemService(Context.NOTIFICATION_SERVICE);


		int myNotificationId = 1;
		
		notificationManager.notify(
		        myNotificationId,
		        notification
		        );
		
	}
	
	
	
	/**
	 * The request code is always 0 with FLAG_UPDATE_CURRENT. Every call therefore reuses the same
	 * PendingIntent and overwrites its extras, so an older notification opens with the newest href
	 * and hrefParam.
	 */
	private static PendingIntent im_n_preparePendingIntent(Context activityObj ,int msgID
													,String href
													,String hrefParam) {
		Intent intent;
		intent = new Intent(activityObj, detailFragment.class);  
		 
		// Sets the Activity to start in a new, empty task
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		config.singleton();
		intent.putExtra("href", href);
		config.singleton();
		intent.putExtra("hrefParams", hrefParam);
		PendingIntent pendingIntent =
		        PendingIntent.getActivity(
		        activityObj,
		                0,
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
	  Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
	  notificationBuilder.setContentTitle(msgtitle);
	  
	  Notification notification;
	  
	  if (imui.singleton().isLolipop()) {
		  	notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			
		}
	  
		
	  
	  notification = notificationBuilder.setContentText(msg)
	      .setAutoCancel(true)
	      .setContentIntent(notificationIntent)
	      .setSound(sound)
	      .setWhen(Calendar.getInstance().getTimeInMillis()+60000+60)
	      .build();
	  
	  return notification;
	}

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
		im_n_displayNotificationCustom(activityObj,notification);
		NotificationManager notificationManager = (NotificationManager) activityObj.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(msgID, notification);

	}
	/**
	 * Only href "home" creates an intent. Any other href leaves intent null, so setFlags throws a
	 * NullPointerException, and a null href throws at equals. Request code 0 with
	 * FLAG_UPDATE_CURRENT replaces the extras of earlier pending intents.
	 */
	private static PendingIntent im_n_preparePendingIntentCustom(Context activityObj ,int msgID
			,String href
			,String hrefParam) {
				Intent intent=null;
				 if (href.equals("home")){
					 intent = new Intent(activityObj,home_activity.class);  
			     }
				 
				// Sets the Activity to start in a new, empty task
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				config.singleton();
				intent.putExtra("href", href);
				config.singleton();
				intent.putExtra("hrefParams", hrefParam);
				PendingIntent pendingIntent =
				        PendingIntent.getActivity(
				        activityObj,
				                0,
				        intent,
				        PendingIntent.FLAG_UPDATE_CURRENT);
				
				return pendingIntent;
	}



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
				.setWhen(Calendar.getInstance().getTimeInMillis()+60000+60)
				.build();

		return notification;
	}

	private static void im_n_displayNotificationCustom(Context activityObj,Notification notification) {
		NotificationManager
				notificationManager = (NotificationManager)
				activityObj.getSystemService(Context.NOTIFICATION_SERVICE);


		int myNotificationId = 1;
		notificationManager.notify(
				myNotificationId,
				notification
		);

	}


	/**
	 * Clears the static imi field so the next singleton() call makes a new instance.
	 */
	public void do_cleanup(){
		super.do_cleanup();
		this.imi = null;
	}
}
