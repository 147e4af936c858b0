/*
 * Checks that TopicDetail takes its title from job_name, shows the loaded description, and writes
 * history only when opened with is_featured.
 */
package com.renreria.computer_science;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicDetailTest extends AppTestCase {

    TopicDetail open(Intent intent) {
        // setup runs onCreate, which records history and queues the load; finishLoads then
        // delivers the text.
        TopicDetail detail = Robolectric.buildActivity(TopicDetail.class, intent).setup().get();
        finishLoads();
        return detail;
    }

    @Test
    public void showsTheLoadedTopicAndRecordsHistoryOnlyFromFeatured() {
        MainActivity activity = launch(0);
        FeaturedFragment featured = (FeaturedFragment) shown(activity);
        // Clicking position 0 starts TopicDetail for Algorithms, id 101, with is_featured set.
        featured.list.getAdapter().getView(0, null, featured.list).performClick();

        TopicDetail detail = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Algorithms", detail.getTitle().toString());
        assertEquals("An algorithm is a finite list of exact steps that solves a problem, such as sorting a list or finding a path.",
                detail.topicText.getText().toString());

        // Opened again as the History tab opens it: nothing more is recorded.
        Intent fromHistory = new Intent(activity, TopicDetail.class).putExtra("job_id", "103").putExtra("job_name", "Operating Systems");
        assertEquals("Operating Systems", open(fromHistory).getTitle().toString());

        // There is exactly one row, 101: the featured open added it, and the history-style open,
        // which has no is_featured, added nothing.
        ArrayList<HashMap<String, String>> history = new AlarmDBHelper(activity).getAllHistory(activity);
        assertEquals(1, history.size());
        assertEquals("101", history.get(0).get("topic_id"));
        assertEquals("Algorithms", history.get(0).get("topic_name"));
    }
}
