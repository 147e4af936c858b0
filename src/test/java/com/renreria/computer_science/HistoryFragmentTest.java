/*
 * Tests the History tab against the real history table, which is filled through AlarmDBHelper
 * before each launch. Rows added earlier in a test are still present at later launches in that
 * test, so the empty case clears the table first. The cases check the listed rows, the empty
 * state, opening a topic, and both delete buttons, each of which finishes the activity and starts
 * MainActivity again.
 */
package com.renreria.computer_science;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryFragmentTest extends AppTestCase {

    /**
     * Built on the test application, so it opens the same database file the fragment reads.
     */
    AlarmDBHelper db = new AlarmDBHelper(RuntimeEnvironment.getApplication());

    HistoryFragment launchWith(String... idsAndNames) {
        // Arguments come in id and name pairs, so ("101", "Algorithms") adds one row.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            db.addHistory(idsAndNames[i], idsAndNames[i + 1]);
        }
        return (HistoryFragment) shown(launch(1));
    }

    static View row(ListView list, int position) {
        // Renders a fresh row with no recycled view, so its check box starts from the row's States
        // value.
        return list.getAdapter().getView(position, null, list);
    }

    static void assertRestarted(HistoryFragment fragment) {
        // Both delete paths must finish the activity and relaunch MainActivity.
        assertTrue(fragment.getActivity().isFinishing());
        Intent restart = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void listsTheStoredTopicsOrSaysThereAreNone() {
        HistoryFragment fragment = launchWith("101", "Algorithms", "103", "Operating Systems");
        ListView list = (ListView) fragment.getView().findViewById(R.id.history_list);
        assertEquals(2, list.getCount());
        assertEquals("Operating Systems", ((TextView) row(list, 1).findViewById(R.id.history_name)).getText().toString());
        // noHistory stays hidden while rows exist.
        assertEquals(View.INVISIBLE, fragment.noHistory.getVisibility());

        // The tab's view is made again on the same fragment: the rows are not repeated.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commit();
        // Detaching and then attaching makes the fragment build its view again.
        fragment.getFragmentManager().executePendingTransactions();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commit();
        fragment.getFragmentManager().executePendingTransactions();
        // There are still two rows, so the rebuilt view doesn't add to the earlier list.
        assertEquals(2, ((ListView) fragment.getView().findViewById(R.id.history_list)).getCount());

        db.setSqlDeleteHistory("history");
        HistoryFragment empty = launchWith();
        // An empty table brings up the toast and the no-history label and hides the layout holding
        // the buttons.
        assertEquals("No History available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.noHistory.getVisibility());
        assertEquals(View.INVISIBLE, empty.downLayout.getVisibility());
    }

    @Test
    public void tappingARowOpensTheTopic() {
        HistoryFragment fragment = launchWith("101", "Algorithms", "103", "Operating Systems");
        ListView list = (ListView) fragment.getView().findViewById(R.id.history_list);
        // Row 1 is Operating Systems, which was added second, so the intent carries id 103.
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(TopicDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("job_id"));
        assertEquals("Operating Systems", intent.getStringExtra("job_name"));
    }

    /**
     * After Delete All the table is empty, so the final getAllHistory must throw to pass;
     * assertRestarted has to succeed first, or a different error would end the test.
     */
    @Test(expected = CursorIndexOutOfBoundsException.class)
    public void deleteAllEmptiesTheTableAndRestarts() {
        HistoryFragment fragment = launchWith("101", "Algorithms", "102", "Data Structures");
        fragment.btnDel.performClick();
        assertRestarted(fragment);
        db.getAllHistory(fragment.getActivity());
    }

    @Test
    public void deleteSelectedRemovesOnlyTheTickedTopics() {
        HistoryFragment fragment = launchWith("101", "Algorithms", "102", "Data Structures", "103", "Operating Systems");
        ListView list = (ListView) fragment.getView().findViewById(R.id.history_list);
        // Ticking positions 0 and 2 marks Algorithms and Operating Systems as selected in their
        // States.
        row(list, 0).findViewById(R.id.history_check).performClick();
        row(list, 2).findViewById(R.id.history_check).performClick();
        fragment.btnDelSel.performClick();

        // The toast lists the deleted names one per line, in list order.
        assertEquals("The following were Deleted...\n\nAlgorithms\nOperating Systems", ShadowToast.getTextOfLatestToast());
        assertRestarted(fragment);
        ArrayList<HashMap<String, String>> left = db.getAllHistory(fragment.getActivity());
        assertEquals(1, left.size());
        // Only topic 102, the unticked row, remains.
        assertEquals("102", left.get(0).get("topic_id"));
    }
}
