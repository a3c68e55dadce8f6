/*
 * Turns push messages from the older cloud-messaging intent service into stored in-app
 * notifications. Of the callbacks, only onMessage adds logic of its own: it hands the intent to
 * generateNotificationCustom. That method skips messages without a title and ones whose
 * canonical_id is already stored in the cur_ada table. Otherwise it records the message there,
 * bumps the counters kept in session, and then either refreshes the home badge or posts a system
 * notification. generateNotification instead builds a single notification from a JSON payload of
 * parallel arrays.
 */
package co.tordator.tvcandroid;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import co.tordator.lib.helpers.imlb;
import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.helpers.im_notification;
import co.tordator.tvcandroid.helpers.imui;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		// The string given to the base constructor is the sender id the base service registers
		// with.
		super("YOUR_GCM_SENDER_ID");
	}
	/**
	 * The registration and unregistration callbacks do nothing, so the registration id is neither
	 * stored nor sent from here.
	 */
	@Override protected void onRegistered(Context ctx, String registrationId) {
        }
        @Override protected void onUnregistered(Context ctx, String registrationId){
        }
        @Override protected void onMessage(Context activityObj, Intent intent){
            generateNotificationCustom(activityObj, intent);
        }
        /**
         * The count of messages the server dropped is ignored, and no catch-up fetch happens.
         */
        @Override protected void onDeletedMessages(Context activityObj, int total){
        }
        @Override public void onError(Context context, String errorId){
        }
        @Override protected boolean onRecoverableError(Context context, String errorId){
            return super.onRecoverableError(context, errorId);
        }
	/**
	 * Every field is read as a string extra: the title decides whether anything happens, and
	 * canonical_id is the duplicate key.
	 */
	private static void generateNotificationCustom(Context activityObj, Intent intent){
            String msgtitle = intent.getExtras().getString("title");
            try{
                if(!imlb.isStrEmpty(msgtitle)){
                    // The id handed to im_notification is fixed at 1 for every message.
                    int notification_id = 1;
                    String customer_id = intent.getExtras().getString("customer_id");
                    String canonical_id= intent.getExtras().getString("canonical_id");
                    // The duplicate check looks for a notifications-mode row whose param equals
                    // the canonical_id, the same column the insert below fills.
                    String sql = "SELECT 1 FROM cur_ada WHERE mode='notifications' AND param=? ";
                    Cursor isExist = sqLiteHelper.singleton(activityObj).checkIfRowExist(sql, new String[]{canonical_id});
                    // A null cursor is taken to mean no such row exists, so the message is new; a
                    // non-null cursor is only closed, in the else branch.
                    if(isExist==null){
                        String msg = intent.getExtras().getString("message");
                        String subtitle = intent.getExtras().getString("subtitle");
                        String tickerText = intent.getExtras().getString("tickerText");
                        String vibrate = intent.getExtras().getString("vibrate");
                        String sound = intent.getExtras().getString("sound");
                        String largeIcon = intent.getExtras().getString("largeIcon");
                        String smallIcon = intent.getExtras().getString("smallIcon");
                        String href = "home";
                        String param="";
                        // The unread count is held in session as a string: for example, a stored
                        // "2" is parsed, incremented to 3 and written back as "3".
                        int notification_count=imlb.strToInt(activityObj, session.singleton(activityObj).userdata("notification_count"));
                        notification_count++;
                        session.singleton(activityObj).set_userdata("notification_count",String.valueOf(notification_count));
                        session.singleton(activityObj).set_userdata("notification_For","");
                        // Row ids come from a session counter rather than the table: a stored "4"
                        // gives the new row id 5, and "5" is saved back after the insert so the
                        // next message gets 6. The id is concatenated into the SQL, while the
                        // other values are bound.
                        int notifications_id=imlb.strToIntSecure(activityObj, session.singleton(activityObj).userdata("notifications_id"));
                        sql = "INSERT INTO cur_ada( label , desc, image, href, param , mode , id) VALUES (?,?, ?, ?, ?, ? , "+(++notifications_id)+")";
                        sqLiteHelper.singleton(activityObj).query(
                                sql,
                                new String []{msgtitle,msg,"","",canonical_id,"notifications"}
                        );
                        session.singleton(activityObj).set_userdata("notifications_id", ""+notifications_id);
                        // When the home screen is in front, only the action-bar badge is refreshed
                        // and no system notification is posted; otherwise the notification opens
                        // the home href with empty params.
                        if (super_activity.isVisible &&super_activity.singleton().viewHref.equals("home")) {
                            imui.singleton().setBadgeActionBar(home_activity.singleton(), null,"home");
                        }else{
                            im_notification.im_n_sendnotificationCustom(activityObj, notification_id, msgtitle,msg, subtitle, tickerText, vibrate, sound, largeIcon, smallIcon,href, param);
                        }
                    }else{
                        isExist.close();
                    }
                }else{
                    log.singleton().logError(activityObj, 1,"gcmIntentReciever::generateNotification Message recieved but there is no data in it.");
                }
            }catch(Exception e){
                e.printStackTrace();
                log.singleton().logError(activityObj, 1,"gcmIntentReciever::generateNotification JSONException"
                                + " cause:"+e.getCause()
                                + " msg:"+e.getMessage()																																																);
            }
        }
	/**
	 * Builds one notification from a JSON string whose pr object holds parallel label, desc,
	 * image, href and param arrays. Only index 0 of each is used, so every array is expected to
	 * have an element whenever label does.
	 */
	private static void generateNotification(Context activityObj, String message){
            JSONObject object = imlb.jsonStrToObjInBackground(activityObj,message);
            JSONObject pr;
            try{
                pr = object.getJSONObject("pr");
                String[] label,desc,image,href,param;
                label = imlb.jsonToStrArr(activityObj,pr.getJSONArray("label"));
                desc = imlb.jsonToStrArr(activityObj,pr.getJSONArray("desc"));
                image = imlb.jsonToStrArr(activityObj,pr.getJSONArray("image"));
                href = imlb.jsonToStrArr(activityObj,pr.getJSONArray("href"));
                param = imlb.jsonToStrArr(activityObj,pr.getJSONArray("param"));
                if(label.length>0){
                    // The title is always the app name.
                    String msgtitle = activityObj.getString(R.string.app_name);
                    //decide on what to set as message
                    String msg="";
                    if(!imlb.isStrEmpty(label[0])){
                        msg=label[0];
                    }else{
                        // When label[0] is empty, the text falls back to the c_text value
                        // imlb.fetchSubStr extracts from desc[0], and to a fixed phrase if that is
                        // empty too.
                        msg=imlb.fetchSubStr(desc[0],"c_text=", "&");
                    }
                        if(imlb.isStrEmptyStrict(msg)){
                            msg = "New contents arrived";
                        }
                    int notification_id = 1;
                    im_notification.im_n_sendnotification(activityObj, notification_id, msgtitle,msg, image[0], href[0], param[0]);
                }else{
                    log.singleton().logError(activityObj, 1,"gcmIntentReciever::generateNotification Message recieved but there is no data in it.");
                }
            }catch(JSONException e){
                e.printStackTrace();
                log.singleton().logError(activityObj, 1,"gcmIntentReciever::generateNotification JSONException"
                                + " cause:"+e.getCause()
                                + " msg:"+e.getMessage()																																																);
            }
	}
}
