/*
 * Shows one pager page as a ListView of slides, built from a JSON object handed in by setTabMode,
 * which viewPagerAdapter.tabPosToFragment calls right after creating the fragment. onCreateView
 * marks the page as loaded in the session, then loadTab turns the label, image, desc, href and
 * param arrays into string arrays for listviewAdapter and stores MaxPages in the session.
 * onSaveInstanceState writes the position and the JSON text into the bundle, so a fragment the
 * system recreates without a setTabMode call can rebuild the same list.
 */
package co.tordator.tvcandroid.views.pager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.listviewAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class pagerJobsFragment extends Fragment {
    String tabMode = "";
    int position = 0;
    private Activity activityObj ;
    private JSONObject finalslideres;
    /**
     * Must run before the fragment is shown, because onCreateView falls back to the saved bundle
     * only when activityObj is still null.
     */
    public void setTabMode(Activity activity,int position , JSONObject slideres ){
        this.tabMode = tabMode;
        this.finalslideres = slideres;
        this.activityObj = activity;
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if (activityObj == null) {
            // Recreated by the system without setTabMode: onSaveInstanceState kept the position and slides
            activityObj = getActivity();
            position = savedInstanceState.getInt("position");
            try { finalslideres = new JSONObject(savedInstanceState.getString("slideres")); } catch (JSONException e) { }
        }
        View itemView= new ListView(activityObj) ;
        // Records the page as loaded under the viewHref + "_VP_" + position key, which
        // isTabHadLoaded reads, before the list is filled.
        viewPagerAdapter.setTabHadLoaded((super_activity) activityObj,this.position);
        loadTab(activityObj,itemView)  ;

        return itemView;
    }


    private void loadTab(Activity activityObj,View itemView){
        ListView slidelist = (ListView) itemView ;

        try {
        JSONObject jsonObject = finalslideres ;
        String[] label = imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("label")) ;
        String[] image =imlb.jsonToStrArr(activityObj, jsonObject.getJSONArray("image"));
        String[] desc = imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("desc")) ;
        String[] href =imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("href"));
        String[] param =imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("param"));

            int MaxPages=0;
        // A missing value or a value of 1 or less is stored as 0, so MaxPages 5 is kept as "5"
        // while MaxPages 1 becomes "0".
        if(jsonObject.has("MaxPages") && jsonObject.getInt("MaxPages")>1)
             MaxPages =jsonObject.getInt("MaxPages") ;
        session.singleton(activityObj).set_userdata("MaxPages",String.valueOf(MaxPages));


          listviewAdapter adapter = new listviewAdapter("slide", activityObj, label, desc, image, href,param, null, slidelist, false);
          slidelist.setAdapter(adapter);

         } catch (JSONException e) {
             imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
        }
    }





    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        // Saved as JSON text because the bundle holds it as a string, and parsed back into a
        // JSONObject in onCreateView.
        outState.putString("slideres", String.valueOf(finalslideres));
        setUserVisibleHint(true);

    }






    @Override
    public void onPause() {
        super.onPause();

    }

}
