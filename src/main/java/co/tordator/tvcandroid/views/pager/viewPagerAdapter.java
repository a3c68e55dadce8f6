/*
 * Feeds a ViewPager from one JSON response. In that response, pcArr holds parallel label and href
 * arrays that give the page titles and the page count, and pcData maps each href to the slide data
 * of one page. getItem builds a pagerJobsFragment for a position through tabPosToFragment, while
 * instantiateItem and destroyItem keep registeredFragments in step with the live pages, and
 * destroyItem also clears the page's loaded flag in the session. deletePage edits pcArr in place
 * and relies on getItemPosition returning POSITION_NONE so that every page is rebuilt.
 */
package co.tordator.tvcandroid.views.pager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imlb;

import org.json.JSONException;
import org.json.JSONObject;

public class viewPagerAdapter extends FragmentStatePagerAdapter   {
    public  int  totalPages = 0 ;
    public  int  loadPageNumber = 0 ;
    private   String   titleArr[] = {};
    /**
     * Whole response, passed unchanged to tabPosToFragment, which reads both pcArr and pcData from
     * it.
     */
    private JSONObject finalres = null ;
    private JSONObject pcArr;
    Activity activity ;
    /**
     * Pages currently instantiated, keyed by position, so callers can reach a live fragment
     * through getRegisteredFragment.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    public viewPagerAdapter(FragmentManager fm, JSONObject res, Activity activityObj) {
        super(fm);
        finalres = res ;
        activity = activityObj;
        try {
            pcArr = finalres.getJSONObject("pcArr") ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        String title = "";
        try {
            // The title list is reread from pcArr on each call, so titles follow any change made
            // by deletePage.
            titleArr = imlb.jsonToStrArr(activity,pcArr.getJSONArray("label")) ;
            if(titleArr.length>0) {
                title=titleArr[position];
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }


    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public Fragment getItem(int pos)
    {
        return tabPosToFragment(pos, "",finalres,activity );
    }


    @Override
    public Object   instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * With labels A, B and C, deletePage(1) leaves A and C, so getCount gives 2 and C is shown at
     * position 1.
     */
    public void deletePage(int position) {
        registeredFragments.remove(position) ;
        // The page's label and href leave pcArr, so the count drops and the later pages move up.
        pcArr.optJSONArray("label").remove(position);
        pcArr.optJSONArray("href").remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are built again after a change, so none stays at a position it no longer has.
        return POSITION_NONE;
    }


    public int getCount()
    {
        // The page count is the length of pcArr's label array, read anew each time; if the array
        // is missing, the exception is printed and the count is 0.
        int n = 0;
        try
        {
            titleArr = imlb.jsonToStrArr(activity,pcArr.getJSONArray("label")) ;
            if(titleArr.length>0){

                n = titleArr.length;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return n;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        log.singleton().debug(" destroyItem  " + position) ;
        // Clears the flag set by pagerJobsFragment.onCreateView, so isTabHadLoaded reports false
        // for this position until the page is created again.
        viewPagerAdapter.setTabUnLoaded(super_activity.singleton(), position);
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }



    /**
     * Looks up the page's href by position in pcArr's href array and uses it as the key into
     * pcData; with hrefs x and y, position 1 gives pcData's y object. The href argument is not
     * read.
     */
    public static Fragment tabPosToFragment(int  position,String href,JSONObject finalres,Activity activityObj) {
        JSONObject slideres=null;
        String hrefposition="";
        JSONObject pcArr;

        try {
            JSONObject pcData = finalres.getJSONObject("pcData");
            pcArr=finalres.getJSONObject("pcArr") ;
            String []hrefArr= imlb.jsonToStrArr(activityObj,pcArr.getJSONArray("href"));
            hrefposition= hrefArr[position];
            slideres=pcData.getJSONObject(hrefposition) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fragment is created even when the slide data could not be read
        pagerJobsFragment frgObj = new pagerJobsFragment();
        frgObj.setTabMode(activityObj, position,slideres);
        return frgObj;
    }



    public static String tabPosToTabMode(int pos, String href)
    {
        // Returns the position as text, so 3 gives "3"; href plays no part.
        return pos + "";
    }

    public static void setTabHadLoaded(super_activity activityObj, int pos)
    {
        // Keys are viewHref + "_VP_" + position, so a viewHref of jobs and page 2 give the key
        // jobs_VP_2.
        session.singleton(activityObj).set_userdata(activityObj.viewHref + "_VP_" + pos, "1");
    }

    public static void setTabUnLoaded(super_activity activityObj, int pos)
    {
        session.singleton(activityObj).unset_userdata(activityObj.viewHref + "_VP_" + pos);
    }

    public static void unLoadAllTabs(super_activity activityObj) {
        // The pattern puts % where the page number would be, covering the flags of this view's
        // pages.
        session.singleton(activityObj).unset_userdataWildCard(activityObj.viewHref + "_VP_%");
    }
    public static boolean isTabHadLoaded(super_activity activityObj,int pos)
    {
        return session.singleton(activityObj).userdata(activityObj.viewHref + "_VP_" + pos).equals("1");
    }
}
