/*
 * Activity that picks its layout from the "href" extra: for "int_pro" it shows the
 * internet-problem layout and starts the internet permission check on each start. Any other value,
 * or no extras at all, leaves the view id at 0.
 */
package co.tordator.tvcandroid.views;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.system_permissions;

import java.util.HashMap;

public class detailFragment extends super_activity{

	int view = 0;
	HashMap<String,String> params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setActivity(this);
		Bundle args = getIntent().getExtras();
		if(args != null){
			super.viewHref = args.getString("href");
			super.hrefParams = args.getString("hrefParams");
			
			if(viewHref.equals("int_pro")){
				view = R.layout.internet_problem;	
			}
		}
		super.setDefaultView(view);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		if(viewHref.equals("int_pro")){
    		system_permissions.initiateInternetPermissionCheck(activityObj);
		}
		super.onStart();
	}
}
