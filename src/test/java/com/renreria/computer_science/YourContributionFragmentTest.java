/*
 * Tests the Your Contribution tab for a signed-in user: the list of that user's contributions from
 * the service, the empty state, and opening one in DetailContribution. User 11 has two
 * contributions at the service and user 13 has none, so each user stands for one of the cases.
 */
package com.renreria.computer_science;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YourContributionFragmentTest extends AppTestCase {

    YourContributionFragment launchSignedIn(String userId) {
        // signIn has to come before launch, because the fragment reads the user id when its load
        // starts.
        signIn(userId);
        return (YourContributionFragment) shown(launch(2));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersContributionsOrShowsTheEmptyLabel() {
        ListView list = launchSignedIn("11").privateContributionList;
        assertEquals(2, list.getCount());
        // Row 1 is the user's second contribution, and its counts appear with prefixes, as in
        // "Views 9" and "Likes 2".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Recursion", text(row, R.id.pvt_contribution_heading_text));
        assertEquals("Ana Ruiz", text(row, R.id.pvt_contribution_item_text1));
        assertEquals("Views 9", text(row, R.id.pvt_cont_views));
        assertEquals("Likes 2", text(row, R.id.pvt_cont_likes));
        // The expected HTML is already decoded, so characters such as & and % appear as
        // themselves.
        assertEquals("<p>A recursive function calls itself on a smaller case & stops at a base case, as gcd(b, a % b) does at b = 0.</p>",
                shadowOf((WebView) row.findViewById(R.id.pvt_contribution_content_text)).getLastLoadDataWithBaseURL().data);

        YourContributionFragment none = launchSignedIn("13");
        assertEquals(0, none.privateContributionList.getCount());
        assertEquals(View.VISIBLE, none.emptyContPvt.getVisibility());
        // With no rows the progress bar is GONE rather than INVISIBLE.
        assertEquals(View.GONE, none.pvt_progressbar.getVisibility());
    }

    @Test
    public void tappingARowOpensThatContribution() {
        YourContributionFragment fragment = launchSignedIn("11");
        ListView list = fragment.privateContributionList;
        // Row 0 is contribution 1, and the click passes its id as the string extra "1".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("contribution_id"));

        DetailContribution detail = Robolectric.buildActivity(DetailContribution.class, intent).setup().get();
        // This runs LoadContribution and then its onPostExecute on the main looper.
        finishLoads();
        assertEquals("Big-O notation", detail.subject.getText().toString());
        assertEquals("Ana Ruiz", detail.userName.getText().toString());
        assertEquals("2026-10-02", detail.date.getText().toString());
        assertEquals("Views 15", detail.views.getText().toString());
        assertEquals("Likes 4", detail.likes.getText().toString());
        // The "#growth" text shows that the content passes through decoding and loading unchanged.
        assertEquals("<p>Big-O gives an <b>upper bound</b> on how fast the cost grows (see #growth).</p>",
                shadowOf(detail.content).getLastLoadDataWithBaseURL().data);
    }
}
