package co.tordator.tvcandroid.views.tabs;

import android.support.v4.app.Fragment;

/**
 * One notifications tab. tabMode is "NEWJOBS", "SKILLMATCHES" or "SEARCHALERTS", as set by
 * tabPagerAdapter.
 */
public class tabNotificationsListFragment extends Fragment
{
    String tabMode = "";

    public void setTabMode(String tabMode) {
        this.tabMode = tabMode;
    }
}
