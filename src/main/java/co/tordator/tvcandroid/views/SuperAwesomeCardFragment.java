/*
 * Builds one tab's slide list: the fragment turns the slide JSON stored in its arguments into five
 * parallel string arrays and hands them to a list adapter in slide mode. onCreate reads the tab
 * position back from the arguments. onCreateView builds a fresh ListView through loadTab on every
 * call, so the list always reflects the arguments rather than an earlier view. The page limit
 * found in the JSON is written to the shared session, where it outlives the fragment.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one slide list. Each instance keeps its position and slide data in its arguments, so
 * every tab loads its own slides, also after recreation.
 */
public class SuperAwesomeCardFragment extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_SLIDERES = "slideres";
	public co.tordator.lib.views.listviewAdapter listviewAdapterObj = null;

	private int position;

	private View itemView;

	public static SuperAwesomeCardFragment newInstance(Activity activity,int position,JSONObject slideres) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		// The slide JSON goes into the arguments with the position, so both survive recreation.
		b.putString(ARG_SLIDERES, String.valueOf(slideres));
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			container.removeView(itemView);
		}
		
		loadTab(getActivity());
		
		return itemView;
	}
	
	/**
	 * Creates the ListView first and stores it in itemView, so onCreateView still returns a list
	 * when parsing fails, only without an adapter. Each of label, image, desc, href and param must
	 * be present as a JSON array; a missing key throws and ends the load before any adapter is
	 * set.
	 */
	private void loadTab(Activity activityObj) {
		ListView slidelist = new ListView(activityObj);
		itemView = slidelist;
		try {
			JSONObject jsonObject = new JSONObject(getArguments().getString(ARG_SLIDERES));
			String[] label = imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("label"));
			String[] image = imlb.jsonToStrArr(activityObj, jsonObject.getJSONArray("image"));
			String[] desc = imlb.jsonToStrArr(activityObj, jsonObject.getJSONArray("desc"));
			String[] href = imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("href"));
			String[] param = imlb.jsonToStrArr(activityObj, jsonObject.getJSONArray("param"));
			
			// Values of 1 or less are stored as 0: MaxPages 5 is stored as "5", while MaxPages 1
			// or an absent key gives "0".
			int MaxPages = 0;			
			if(jsonObject.has("MaxPages")) {
				if(jsonObject.getInt("MaxPages") > 1) {
					MaxPages = jsonObject.getInt("MaxPages");
				}
			}
			
			session.singleton(activityObj).set_userdata("MaxPages",String.valueOf(MaxPages));
			
			slidelist.setAdapter(new listviewAdapter("slide",activityObj,label,desc,image,href,param,null,slidelist,false));
		} catch (JSONException e) {
			imui.singleton().errorMsg(activityObj,1,"Stack: "+e.getStackTrace()+" Msg: "+e.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}
	
}
