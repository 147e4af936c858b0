/*
 * Shows a grid of featured topic names fetched from a web service and opens TopicDetail for a
 * tapped topic. onCreate checks for a connected network and either shows an alert that closes the
 * activity or starts LoadFeatures. onCreateView inflates the layout, sends a screen-view hit and
 * sets up the progress bar, empty label, grid and interstitial ad, which onPostExecute later
 * relies on. LoadFeatures fills two lists in the background, names and IDs at the same index per
 * topic, then binds the names to FeaturedAdapter. A tap on a row starts loading the ad, shown
 * through displayInterstitial once loaded, and launches TopicDetail with that topic's ID and name.
 */
package com.renreria.computer_science;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedFragment extends Fragment {

    /**
     * Replaced by a new adapter each time a load completes on an attached fragment.
     */
    FeaturedAdapter featuredAdapter;

    GridView list;

    TextView empty_feature;

    InterstitialAd featuredInterstialAD;

    public int t_count = 0;

    private static final String TAB_POSITION = "tab_position";

    static final String PARENT_JSON_OBJ_KEY = "parent_json_obj_key";
    static final String PARENT_SUBJECT_NAME_KEY = "parent_sub_name_key";

    ProgressBar featured_progressBar;

    /**
     * Kept in step with featuredTopicsID: index i in both lists describes the same topic. Both
     * stay null until LoadFeatures.onPreExecute gives them new lists.
     */
    ArrayList<String> featuredTopicsNames = null;
    ArrayList<String> featuredTopicsID = null;

    /**
     * Assigned in onCreateView from the application's tracker.
     */
    Tracker t;

    /**
     * Stores the tab position in the arguments bundle, which onCreateView reads back.
     */
    public static FeaturedFragment newInstance(int tabPosition){
        FeaturedFragment fragment = new FeaturedFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, tabPosition);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getActivity() is available here because onCreate runs while the fragment is attached;
        // netCheck and displayAlert both need it.
        if(!netCheck())
        {
            displayAlert("Network Error", "Please Check Your Internet Connection and Try Again");
        }
        else
        {

            new LoadFeatures().execute();

        }

    }



    /**
     * Returns true at the first network that ConnectivityManager reports in CONNECTED state.
     * Returns false when the service is missing, the array is null or empty, or no entry is
     * connected.
     */
    public boolean netCheck()
    {
        boolean haveConnectedNetwork = false;

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
            {
                for (int i = 0; i < netInfo.length; i++)
                {

                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {

                        haveConnectedNetwork = true;
                        break;

                    }

                }

            }

        }

        return haveConnectedNetwork;
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap, so its OK button is the only way
     * out, and pressing it finishes the hosting activity.
     */
    public void displayAlert(String title, String msg)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setMessage(msg).setTitle(title)
                .setCancelable(false).setNeutralButton(android.R.string.ok,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {

                                getActivity().finish();

                            }

                        });

        alertDialog.show();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        getArguments().getInt(TAB_POSITION);

        View v = inflater.inflate(R.layout.featured_list_fragment, container, false);

        // The cast requires the hosting activity's application to be MyApplication, or a
        // ClassCastException is thrown.
        t = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("2131230793: Featured");
        t.send(new HitBuilders.AppViewBuilder().build());

        empty_feature = (TextView)v.findViewById(R.id.empty_feature);

        // The retry listener is attached only if the empty label is already visible when the
        // view is inflated.
        if(empty_feature.getVisibility() == View.VISIBLE)
        {
            empty_feature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LoadFeatures().execute();
                }
            });
        }

        // The ad is only created here; loading starts when a row is tapped.
        featuredInterstialAD = new InterstitialAd(getActivity());
        featuredInterstialAD.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        featured_progressBar = (ProgressBar)v.findViewById(R.id.featured_progressBar);
        // The bar stays visible until onPostExecute hides it.
        featured_progressBar.setVisibility(View.VISIBLE);
        featured_progressBar.setProgress(4);

        list = (GridView) v.findViewById(R.id.featured_list);

        return v;
    }



    /**
     * Sends a POST with an empty User-Agent and no body, then returns the whole response. readLine
     * strips line breaks, so a body "{\"a\":" + newline + "1}" comes back as "{\"a\":1}". On
     * IOException it returns whatever was read so far, often "", which LoadFeatures then fails to
     * parse as JSON. The connection is disconnected in every case.
     */
    public String request(String urlString) {
        StringBuffer chaine = new StringBuffer("");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = rd.readLine()) != null) {
                chaine.append(line);
            }
            rd.close();

        }
        catch (IOException e) {
            // writing exception to log
            e.printStackTrace();
        }
        finally {
            if (connection != null) connection.disconnect();
        }

        return chaine.toString();
    }


    /**
     * Passes its results through the fragment's two list fields rather than through the return
     * value.
     */
    public class LoadFeatures extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // New lists on each run keep a retry from appending to the earlier run's topics; an
            // older adapter keeps the list object it was given.
            featuredTopicsNames = new ArrayList<String>();
            featuredTopicsID = new ArrayList<String>();

        }

        @Override
        protected String doInBackground(String... arg0)
        {

            String url = "http://api.example/services/rest.php?api_key=YOUR_API_KEY&method=getFeaturedTopics&parent_subject_id=" + CommonUtilities.APP_ID;

            try
            {

                // A parse failure, a missing "Response" key or a missing field ends the loop
                // through the catch, which empties both lists so the empty label is shown.
                JSONObject jsonObject = new JSONObject(request(url));

                JSONArray parentArray = jsonObject.getJSONArray("Response");


                // Each element must carry string fields "Topic" and "ID". Both are added in the
                // same pass, so the lists keep equal length.
                for(int i=0; i<parentArray.length() ; i++)
                {

                    JSONObject childOBJ = parentArray.getJSONObject(i);

                    featuredTopicsNames.add(childOBJ.getString("Topic"));
                    featuredTopicsID.add(childOBJ.getString("ID"));

                }


            }
            catch (JSONException e) {
                e.printStackTrace();
                featuredTopicsNames.clear();
                featuredTopicsID.clear();
            }

            // Always null; onPostExecute reads the fields instead.
            return null;

        }

        @Override
        protected void onPostExecute(String paramString)
        {

            // getActivity() is null once the fragment is detached; binding is skipped then, since
            // it needs the activity for the adapter and runOnUiThread.
            if(getActivity() != null)
            {
                if(featuredTopicsNames != null)
                {
                    featured_progressBar.setVisibility(View.GONE);

                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // Runnable at once.
                    getActivity().runOnUiThread(new Runnable() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {

                            // The adapter keeps this same list, so its size drives getCount and
                            // its entries the row text.
                            featuredAdapter = new FeaturedAdapter(getActivity(), featuredTopicsNames);

                            list.setAdapter(featuredAdapter);

                            featuredAdapter.notifyDataSetChanged();

                            featured_progressBar.setProgress(0);
                            featured_progressBar.setVisibility(View.INVISIBLE);

                        }

                    });


                }
            }

            // Attached or not, a load that found no topics shows the empty label.
            if(featuredTopicsNames.isEmpty())
            {
                featured_progressBar.setVisibility(View.GONE);
                empty_feature.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Grid adapter over the topic name list; getItem and getItemId both return the position
     * itself.
     */
    public class FeaturedAdapter extends BaseAdapter
    {

        private LayoutInflater inflater = null;

        private Activity activity;

        private ArrayList<HashMap<String, String>> data;

        HashMap<String, String> song;

        ArrayList<String> myfeaturedTopicsNames;

        public FeaturedAdapter(Activity a, ArrayList<String> arraylist)
        {

            activity = a;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            myfeaturedTopicsNames = arraylist;

        }

        public int getCount()
        {

            return myfeaturedTopicsNames.size();

        }

        /**
         * Returns the position boxed as an Integer, not the topic name.
         */
        public Object getItem(int position)
        {

            return position;

        }

        public long getItemId(int position)
        {

            return position;

        }

        public class UserHolder{

            TextView featuredtopic1Text;

        }

        /**
         * Reuses convertView when one is given. A new UserHolder is made on every call and not
         * stored as the view's tag, so the text view is looked up for each row.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            View vi = convertView;


            if (convertView == null)
            {

                /**
                 *
                 * Get the current inflater
                 */
                LayoutInflater rowInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                /**
                 * There is no view at this position, we create a new one.
                 * In this case by inflating an xml layout
                 *
                 */

                vi = rowInflater.inflate(R.layout.featured_list_row_item, parent, false);

            }

            final UserHolder holder = new UserHolder();

            holder.featuredtopic1Text = (TextView) vi.findViewById(R.id.featured_item_text1);

            holder.featuredtopic1Text.setText(myfeaturedTopicsNames.get(position));

            // The listener is replaced on each bind, so a recycled row opens the topic at its
            // current position.
            holder.featuredtopic1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Create ad request.
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Begin loading your interstitial.
                    featuredInterstialAD.loadAd(adRequest);

                    // When loading finishes, onAdLoaded hands over to displayInterstitial,
                    // independently of the activity start below.
                    featuredInterstialAD.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdLoaded()
                        {
                            // Call displayInterstitial() function

                            displayInterstitial();
                        }

                    });

                    // The position indexes featuredTopicsID as well as the names, which works only
                    // because both lists stay aligned.
                    Intent intent = new Intent(getActivity(), TopicDetail.class);

                    // sending topic id and name to next activity
                    intent.putExtra("job_id", featuredTopicsID.get(position));
                    intent.putExtra("job_name", featuredTopicsNames.get(position));

                    // Marks the launch as coming from this screen; HistoryFragment starts
                    // TopicDetail without this extra.
                    intent.putExtra("is_featured", true);

                    getActivity().startActivity(intent);

                }
            });

            return vi;
        }


    }


    /**
     * Shows the interstitial only if it has finished loading; otherwise does nothing.
     */
    public void displayInterstitial()
    {

        if (featuredInterstialAD.isLoaded())
        {
            featuredInterstialAD.show();
        }
    }


}
