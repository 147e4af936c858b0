/*
 * Switches the action bar to tab mode and adds the Featured, History and Your Contribution tabs,
 * each reporting to this activity. Every selection builds a new fragment for the chosen position
 * and replaces whatever fills the content area.
 */
package com.renreria.computer_science;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: three action-bar tabs, each showing its fragment. Featured is selected first.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        int[] titles = {R.string.tab_featured, R.string.tab_history, R.string.tab_your_contribution};
        for (int title : titles) {
            // Adding the first tab selects it, which calls onTabSelected right away.
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        int position = tab.getPosition();
        Fragment fragment;
        if (position == 0) {
            fragment = FeaturedFragment.newInstance(position);
        } else if (position == 1) {
            fragment = HistoryFragment.newInstance(position);
        } else {
            fragment = YourContributionFragment.newInstance(position);
        }
        // The replace goes through the support fragment manager, and the framework transaction ft
        // goes unused; the previous tab's fragment is dropped.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * There is nothing to undo here, because the next selection's replace removes the old
     * fragment.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

}
