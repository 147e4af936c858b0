/*
 * Loads one contribution off the main thread and fills the screen with it. onCreate binds the six
 * views and then starts LoadContribution with the contribution_id extra. doInBackground fetches
 * and parses the service's JSON and URL-decodes the content field. onPostExecute then copies the
 * fields into the views on the main thread. If the response code isn't 200 or parsing fails, null
 * comes back and the views stay as the layout left them.
 */
package com.renreria.computer_science;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one contribution, loaded from the REST service by contribution_id: subject, user name,
 * date, the URL-decoded HTML content, views and likes.
 */
public class DetailContribution extends Activity {

    /**
     * These are written only by onPostExecute, so they must be bound in onCreate before the task
     * starts.
     */
    TextView subject;
    TextView userName;
    TextView date;
    TextView views;
    TextView likes;
    WebView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_contribution);

        subject = (TextView) findViewById(R.id.cont_subject);
        userName = (TextView) findViewById(R.id.cont_user);
        date = (TextView) findViewById(R.id.cont_date);
        views = (TextView) findViewById(R.id.cont_views);
        likes = (TextView) findViewById(R.id.cont_likes);
        content = (WebView) findViewById(R.id.cont_content);
        // The content is HTML from the service and is rendered with scripts turned off.
        content.getSettings().setJavaScriptEnabled(false);

        new LoadContribution().execute(getIntent().getStringExtra("contribution_id"));
    }

    class LoadContribution extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {

            String url = "http://api.example/services/rest.php?api_key=YOUR_API_KEY&method=getContributionDetail&contribution_id=" + params[0];

            try {
                JSONObject jsonObject = new JSONObject(YourContributionFragment.request(url));
                if (jsonObject.getInt("ResponseCode") == 200) {
                    // Only the first element of the Response array is used.
                    JSONObject contribution = jsonObject.getJSONArray("Response").getJSONObject(0);
                    // Decoding happens in place: '+' becomes a space and %XX escapes become bytes
                    // read as UTF-8, so %3Cp%3E turns into <p>.
                    contribution.put("content", URLDecoder.decode(contribution.getString("content"), "utf-8"));
                    return contribution;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject contribution) {
            // Null means the load failed, and nothing is shown or reported.
            if (contribution != null) {
                subject.setText(contribution.optString("subject"));
                userName.setText(contribution.optString("user_name"));
                date.setText(contribution.optString("created_date"));
                // optString gives an empty string for a missing key, which would show just "Views
                // ".
                views.setText("Views " + contribution.optString("views"));
                likes.setText("Likes " + contribution.optString("likes"));
                // The decoded HTML is handed over as is with a null base URL, so text such as
                // "#growth" reaches the page unchanged.
                content.loadDataWithBaseURL(null, contribution.optString("content"), "text/html", "utf-8", null);
            }
        }
    }

}
