/*
 * Checks that MainActivity builds three titled tabs, opens on Featured, and swaps the shown
 * fragment each time a tab is selected.
 */
package com.renreria.computer_science;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithThreeTabsOnFeaturedAndSwitches() {
        MainActivity activity = launch(0);
        ActionBar bar = activity.getActionBar();

        assertEquals(3, bar.getTabCount());
        assertEquals("Featured", bar.getTabAt(0).getText());
        assertEquals("History", bar.getTabAt(1).getText());
        assertEquals("Your Contribution", bar.getTabAt(2).getText());
        assertTrue(shown(activity) instanceof FeaturedFragment);

        bar.selectTab(bar.getTabAt(1));
        // selectTab only queues the replace; running the pending transactions is what lets shown()
        // see the new fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof HistoryFragment);

        bar.selectTab(bar.getTabAt(2));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof YourContributionFragment);
        // Runs the contribution tab's queued load so none remains pending when the test ends.
        finishLoads();
    }
}
