/*
 * Drives the Featured tab, and the Your Contribution tab where the two behave alike, against the
 * local REST service that AppTestCase routes requests to. Each test launches MainActivity on a
 * tab, lets the queued loads run through finishLoads, and then reads the fragment's
 * package-visible views and fields. The cases cover a lost network, the filled grid and its
 * analytics hit, opening a topic, and reloading by tapping the empty label.
 */
package com.renreria.computer_science;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Map;

public class FeaturedFragmentTest extends AppTestCase {

    /**
     * Renders each position with no recycled view and casts the result to TextView, so this relies
     * on grid cells being plain TextViews.
     */
    static String[] names(GridView grid) {
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString();
        }
        return names;
    }

    @Test
    public void withoutNetworkBothFragmentsShowAnUndismissableDialogWhoseOkFinishes() {
        // Marking mobile as disconnected makes the fragments see no network before any load is
        // queued.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

        MainActivity activity = launch(0);
        AlertDialog featured = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error", shadowOf(featured).getTitle());
        assertFalse(shadowOf(featured).isCancelable());
        // An empty queue shows that the fragment skipped the load instead of starting it.
        assertFalse(tasks.hasQueuedTasks());

        // The network is still down, so the contribution tab has to show the same dialog.
        activity = launch(2);
        AlertDialog contribution = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error", shadowOf(contribution).getTitle());
        assertFalse(shadowOf(contribution).isCancelable());

        // Pressing the neutral button must leave the hosting activity finishing once the main
        // looper has run.
        contribution.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        finishLoads();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadFillsGridWithTheSubjectsTopicsAndTracksTheScreen() {
        MainActivity activity = launch(0);
        FeaturedFragment fragment = (FeaturedFragment) shown(activity);

        // These three names are the service's featured topics for this app's subject, in the order
        // the service lists them.
        assertEquals("[Algorithms, Data Structures, Operating Systems]", Arrays.toString(names(fragment.list)));
        // The progress bar is hidden once the load has ended.
        assertEquals(View.INVISIBLE, fragment.featured_progressBar.getVisibility());

        Tracker tracker = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        // The last hit is the most recent screen view the fragment sent.
        Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
        // In the hit map, &cd holds the screen name and &t holds the hit type.
        assertEquals("2131230793: Featured", hit.get("&cd"));
        assertEquals("screenview", hit.get("&t"));
    }

    @Test
    public void tappingATopicOpensTopicDetailAndShowsTheLoadedAd() {
        MainActivity activity = launch(0);
        FeaturedFragment fragment = (FeaturedFragment) shown(activity);

        // Position 1 is Data Structures with id 102, and is_featured true is what makes
        // TopicDetail record history.
        fragment.list.getAdapter().getView(1, null, fragment.list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("job_id"));
        assertEquals("Data Structures", intent.getStringExtra("job_name"));
        assertTrue(intent.getBooleanExtra("is_featured", false));

        // The interstitial reports loaded only after its queued request has run.
        assertFalse(fragment.featuredInterstialAD.isLoaded());
        finishLoads();
        assertTrue(fragment.featuredInterstialAD.isLoaded());
    }

    @Test
    public void tappingAnEmptyLabelLoadsAgain() {
        FeaturedFragment featured = (FeaturedFragment) shown(launch(0));
        assertEquals(View.VISIBLE, featured.empty_feature.getVisibility());
        // The tap clears the topic names at once, giving 0, and the reload refills them to 3.
        featured.empty_feature.performClick();
        assertEquals(0, featured.featuredTopicsNames.size());
        finishLoads();
        assertEquals(3, featured.featuredTopicsNames.size());

        // Nobody is signed in: the service has no contributions, then the user signs in and taps.
        YourContributionFragment contribution = (YourContributionFragment) shown(launch(2));
        assertEquals(0, contribution.privateContributionList.getCount());
        // Signing in only changes the stored user id; the list fills on the next tap, not by
        // itself.
        signIn("12");
        contribution.emptyContPvt.performClick();
        finishLoads();
        assertEquals(1, contribution.privateContributionList.getCount());
        // A second tap by the same user still leaves one row, so a reload replaces the list
        // instead of appending to it.
        contribution.emptyContPvt.performClick();
        finishLoads();
        assertEquals(1, contribution.privateContributionList.getCount());
    }
}
