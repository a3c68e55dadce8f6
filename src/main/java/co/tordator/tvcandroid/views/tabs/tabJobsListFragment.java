/*
 * Fragment for the track tabs, whose mode string (VIEWED, BOOKMARKED or APPLIED) tabPagerAdapter
 * passes in through setTabMode before the fragment is shown. onCreateView returns the view v and
 * tags it with the mode only when isSet is true.
 */
package co.tordator.tvcandroid.views.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class tabJobsListFragment extends Fragment
{
    String tabMode = "";

    public void setTabMode(String tabMode) {
        this.tabMode = tabMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        boolean isSet = false;
        View v = null;
        if(tabMode.equals("VIEWED")||tabMode.equals("BOOKMARKED")) {
            isSet = false;
            }
        else  if (tabMode.equals("APPLIED")) {
            isSet = false;
        }


        if (isSet) {
            v.setTag("tabMode=" + tabMode + "-");
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
}
