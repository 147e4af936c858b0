package com.renreria.computer_science;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the app under Robolectric against the REST stand-in. It opens each tab as
 * the launcher does, lets the loads finish and prints what the tab shows; between Featured and
 * History it opens the first featured topic, as a user would. Not part of `mvn test`.
 * Run: mvn -q test -Dtest=StartApp [-Duser_id=11]
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        signIn(System.getProperty("user_id", "11"));
        for (int tab = 0; tab < 3; tab++) {
            MainActivity activity = launch(tab);
            System.out.println("== Tab: " + activity.getActionBar().getSelectedTab().getText());
            print(shown(activity).getView(), "  ");
            if (tab == 0) {
                FeaturedFragment featured = (FeaturedFragment) shown(activity);
                featured.list.getAdapter().getView(0, null, featured.list).performClick();
                TopicDetail detail = Robolectric.buildActivity(TopicDetail.class, shadowOf(activity).getNextStartedActivity()).setup().get();
                finishLoads();
                System.out.println("== Opened topic: " + detail.getTitle());
                print(detail.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
            }
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "- row " + (i + 1));
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
