/*
 * Supplies a fixed three-tab pager whose fragments depend on the href field. For "track", each
 * position becomes a tabJobsListFragment, and for "notifications", each becomes a
 * tabNotificationsListFragment; in both cases the fragment gets a mode string from
 * tabPosToTabMode. Both lookups take tab positions from the static position methods.
 * registeredFragments tracks the instantiated fragments, and the static session helpers record
 * per-tab loaded flags under viewHref + "_T_" + position, apart from the "_VP_" keys of
 * viewPagerAdapter.
 */
package co.tordator.tvcandroid.views.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.core.super_activity;

public class tabPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Must be set before the pager asks for pages; with the default empty string, tabPosToFragment
     * returns null for each position.
     */
    public String href = "";
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public tabPagerAdapter(FragmentManager fm) {
        super(fm);
    }



    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Fragment getItem(int pos)
    {
        return tabPosToFragment(pos, href);
    }

    @Override
    public Object   instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }


    public int getCount()
    {
        // Fixed at three, matching positions 0 to 2 used by both tab sets.
        return 3;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the tab's loaded flag in the session and its registry entry before the base class
        // detaches the fragment.
        tabPagerAdapter.setTabUnLoaded(super_activity.singleton(), position);
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }



    public static Fragment tabPosToFragment(int pos, String href)
    {
        Fragment fragObj = null;
        // Only the hrefs track and notifications, combined with a position that matches one of
        // their tab methods, produce a fragment; any other case returns null.
        if(href.equals("track")&&(pos==viewedTabPositionStatic()|| pos== bookmarkedTabPositionStatic()||pos== appliedTabPositionStatic() ))
        {
            tabJobsListFragment frgObj = new tabJobsListFragment();
            frgObj.setTabMode(tabPosToTabMode(pos, href));
            fragObj = frgObj;
        }
        else  if(href.equals("notifications")&&(pos==newJobTabPositionStatic()|| pos== skillMatchesTabPositionStatic()||pos== searchAlertsTabPositionStatic() ))
        {
            tabNotificationsListFragment frgObj = new tabNotificationsListFragment();
            frgObj.setTabMode(tabPosToTabMode(pos, href));
            fragObj = frgObj;
        }


        return fragObj;
    }



    public static String tabPosToTabMode(int pos, String href)
    {
        String s = "";
        // For example, href notifications with position 1 yields SKILLMATCHES, while an unknown
        // href or position yields an empty string.
        if(href.equals("track"))
        {

             if (pos == viewedTabPositionStatic())
            {
                s = "VIEWED";
            }
             else if (pos == bookmarkedTabPositionStatic())
            {
                s = "BOOKMARKED";
            }
            else if (pos == appliedTabPositionStatic())
            {
                s = "APPLIED";
            }
        }
        else  if(href.equals("notifications"))
        {
            if (pos == newJobTabPositionStatic())
            {
                s = "NEWJOBS";
            }
            else if (pos == skillMatchesTabPositionStatic())
            {
                s = "SKILLMATCHES";
            }
            else if (pos == searchAlertsTabPositionStatic())
            {
                s = "SEARCHALERTS";
            }

        }
        return s;
    }

    public static void setTabHadLoaded(super_activity activityObj, int pos)
    {
        // For a viewHref of track and tab 1 the key is track_T_1, which holds "1" while the tab
        // counts as loaded.
        session.singleton(activityObj).set_userdata(activityObj.viewHref + "_T_" + pos, "1");
    }

    public static void setTabUnLoaded(super_activity activityObj, int pos)
    {
        session.singleton(activityObj).unset_userdata(activityObj.viewHref + "_T_" + pos);
    }

    public static void unLoadAllTabs(super_activity activityObj) {
        session.singleton(activityObj).unset_userdataWildCard(activityObj.viewHref + "_T_%");
    }
    public static boolean isTabHadLoaded(super_activity activityObj,int pos)
    {
        // True only when the stored value for this tab's key is exactly "1".
        return session.singleton(activityObj).userdata(activityObj.viewHref + "_T_" + pos).equals("1");
    }






    public static int viewedTabPositionStatic()
    {
        return 0;  //Tabs in TrackJobs
    }

    public static int appliedTabPositionStatic()
    {
        return 2;
    }
    public static int bookmarkedTabPositionStatic()
    {
        return 1;
    }


    public static boolean is_viewedTab(int position)
    {
        return position == viewedTabPositionStatic();
    }


      // Tabs in Notification



    public static int newJobTabPositionStatic()
    {
        return 0;
    }

    public static int skillMatchesTabPositionStatic()
    {
        return 1;
    }

    public static int searchAlertsTabPositionStatic()
    {
        return 2;
    }

}
