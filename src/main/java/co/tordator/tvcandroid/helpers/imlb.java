/*
 * Extends the library imlb with app-level tools: it starts the push notification service to
 * register the device or send its id, recreates an activity, writes a panorama angle into an image
 * file's EXIF data, clears the cache directory, joins strings and looks up a locality name. The
 * static helpers work without the instance; singleton() and do_cleanup only manage the shared
 * instance field.
 */
package co.tordator.tvcandroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import co.tordator.lib.log.log;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.backgroundservice.intenetservice.pushNotificationService.imbc_pushNotificationService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class imlb extends co.tordator.lib.helpers.imlb{


	public static imlb imlb = null;

    public static imlb singleton(){
		if(imlb == null){
			imlb = new imlb();
		}
		return imlb;
	}
	 
	/**
	 * Both service calls start imbc_pushNotificationService, and only the action string tells it
	 * which job to run; registration also sends empty name and email extras.
	 */
	public static void registerDeviceToCMServer(Context context){
		Intent regService = new Intent(context, imbc_pushNotificationService.class);
		regService.setAction(imbc_pushNotificationService.getInitAction());
		regService.putExtra("name", "");
		regService.putExtra("email", "");
		context.startService(regService);
	}
	
	public static void sendDeviceIDToAppServer(Context context){
		log.singleton().debug(" imlb::sendDeviceIDToAppServer imbc_pushNotificationService intent sent ");
		Intent sendDeviceIDService = new Intent(context, imbc_pushNotificationService.class);
		sendDeviceIDService.setAction(imbc_pushNotificationService.getSendDeviceIDToAppServerAction());
		context.startService(sendDeviceIDService);
	}

	/**
	 * recreate() exists only from Honeycomb on, so on older SDKs this call does nothing.
	 */
	public static void reloadActivity(Activity activity) {
		 if (imui.singleton().versionSDK_INT() >= Build.VERSION_CODES.HONEYCOMB) {
			    activity.recreate();
		 }
	}
	public static void saveAngle(Activity activity, String file_path){
		int lAngle = upload_property_activity.getDMDPanoFovxFromName(co.tordator.lib.helpers.im_file.singleton().fileName(file_path));
			ExifInterface ei;
		try {
			// Read/create exif data from file
			ei = new ExifInterface(file_path);

			// Edit exif data
			ei.setAttribute(ExifInterface.TAG_USER_COMMENT, "" + lAngle);
			ei.setAttribute("CopyRight", "" + lAngle);
			ei.saveAttributes();
		} catch (IOException e) {

			Log.e("hereexception:","123"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void do_cleanup(){
		super.do_cleanup();
		this.imlb = null;
    }


	/**
	 * Any exception from the delete is swallowed, so callers get no result.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {}
	}

	/**
	 * Deletes depth-first, since File.delete fails on a non-empty directory. The first child that
	 * cannot be deleted stops the walk and returns false, leaving the rest in place. A null path,
	 * or one that is neither a file nor a directory, gives false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if(dir!= null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Adds the delimiter only between items: {"a","b","c"} with ", " gives "a, b, c". A null or
	 * empty list gives "", and a null element is appended as "null".
	 */
	public static String convertToCommaDelimited(String[] list, String delimeter) {
		StringBuffer ret = new StringBuffer("");
		for(int i = 0; list !=null && i < list.length; i++) {
			ret.append(list[i]);
			if( i < list.length-1) {
				ret.append(delimeter);
			}
		}
		return ret.toString();
	}


	/**
	 * Asks the Geocoder for at most one address at the location. Returns "" when none is found or
	 * the lookup throws IOException; otherwise returns that address's locality, which Android may
	 * give as null.
	 */
	public static String getLocalityFromLocation(Context context, Location loc) {
		double currentLatitude = loc.getLatitude();
		double currentLongitude = loc.getLongitude();
		String Locality = "";
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(
					currentLatitude, currentLongitude, 1);

			if(null != addresses && !addresses.isEmpty()){
				Locality = addresses.get(0).getLocality();
			}



		} catch (IOException e) {
			e.printStackTrace();
		}

		return Locality;
	}
}
