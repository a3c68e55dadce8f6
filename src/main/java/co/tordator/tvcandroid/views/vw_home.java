package co.tordator.tvcandroid.views;

import co.tordator.tvcandroid.activities.core.super_activity;

import org.json.JSONObject;

/**
 * Home view renderer. renderContent leaves the inflated layout unchanged and registers no
 * listeners.
 */
public class vw_home {
	
	/**
	 * Renders the home view content; 
	 * nothing is rendered here.
	 * 
	 * @param:activityObj: An activity object that
	 *                     gives you contextual 
	 *                     informations.
	 * 
	 * @param:dt: Response from the REST service call
	 * 
	 * @param:hrefParams: Any pre-defined view params
	 * */
	public static void renderContent(final super_activity activityObj, JSONObject dt, final String hrefParams) {
	
	}



}
