package com.renreria.computer_science;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one topic: job_name as the title and the topic's text, loaded from the REST service by
 * job_id. A topic opened from Featured (is_featured) is recorded in the history table.
 */
public class TopicDetail extends Activity {

    TextView topicText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail);

        String jobId = getIntent().getStringExtra("job_id");
        String jobName = getIntent().getStringExtra("job_name");

        setTitle(jobName);
        topicText = (TextView) findViewById(R.id.topic_detail_text);

        // HistoryFragment opens topics without is_featured, so reading history adds nothing to it.
        if (getIntent().getBooleanExtra("is_featured", false)) {
            new AlarmDBHelper(this).addHistory(jobId, jobName);
        }

        new LoadTopic().execute(jobId);
    }

    class LoadTopic extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String url = "http://api.example/services/rest.php?api_key=YOUR_API_KEY&method=getTopicDetails&topic_id=" + params[0];

            try {
                JSONObject jsonObject = new JSONObject(YourContributionFragment.request(url));
                return jsonObject.getJSONArray("Response").getJSONObject(0).getString("Description");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String description) {
            if (description != null) {
                topicText.setText(description);
            }
        }
    }

}
