/*
 * Shows the signed-in user's private contributions as a list inside a tab. onCreate checks
 * connectivity and starts LoadPrivateContributions, which posts to the REST service off the main
 * thread and parses each JSON item into a string map. It appends those maps to the shared
 * contributionPrivateArrayList. onPostExecute then binds that list to YourContributionAdapter when
 * the response code is 200, or else shows the empty-state text. Tapping a row opens
 * DetailContribution with that row's id. The same list object is read by the task, the adapter and
 * the click handler, so it must be cleared before any reload.
 */
package com.renreria.computer_science;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YourContributionFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the tab position.
     */
    private static final String TAB_POSITION_2 = "tab_position2";

    ListView privateContributionList;
    public String PRIVATE_USER_ID;
    /**
     * Shared between the background task, which appends to it, and the adapter and item-click
     * handler, which read it by position.
     */
    public ArrayList<HashMap<String ,String >> contributionPrivateArrayList=null;
    /**
     * Set from the JSON "ResponseCode" in the background, forced to 0 when parsing fails, and
     * compared with 200 in onPostExecute to choose between the list and the empty text.
     */
    public int PRIVATE_CONT_RESPONSE_CODE;
    YourContributionAdapter yourConAdaptor;
    WebView pvt_content;
    TextView emptyContPvt;
    ProgressBar pvt_progressbar;

    /**
     * Map keys under which each parsed contribution's fields are stored, one HashMap per list row.
     */
    static final String PRIVATE_CONTRIBUTION_ID = "pvt_cont_id";
    static final String PRIVATE_CONTRIBUTION_SUBJECT = "pvt_cont_sub";
    static final String PRIVATE_CONTRIBUTION_USER_NAME = "pvt_cont_user_name";
    static final String PRIVATE_CONTRIBUTION_USER_ID = "pvt_cont_user_id";
    static final String PRIVATE_CONTRIBUTION_DATE = "pvt_cont_date";
    static final String PRIVATE_CONTRIBUTION_CONTENT = "pvt_cont_content";
    static final String PRIVATE_CONTRIBUTION_VIEWS = "pvt_cont_views";
    static final String PRIVATE_CONTRIBUTION_LIKES = "pvt_cont_likes";


    /**
     * The position goes into the arguments bundle rather than a field, because fragment arguments
     * survive the framework recreating the fragment.
     */
    public static YourContributionFragment newInstance(int position) {
        YourContributionFragment frag = new YourContributionFragment();
        Bundle b = new Bundle();
        b.putInt(TAB_POSITION_2, position);
        frag.setArguments(b);
        return frag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the list only on the first onCreate, so an instance that already holds a list
        // keeps its rows.
        if (contributionPrivateArrayList == null)
            contributionPrivateArrayList = new ArrayList<HashMap<String, String>>();

        //call private contribution async
        if (!netCheck()) {
            // Without a connection no load is started, and the dialog's only button finishes the
            // host activity.
            displayAlert("Network Error", "Please Check Your Internet Connection and Try Again");

        } else {
            new LoadPrivateContributions().execute();
        }
    }

    //CHECK NETWORK CONNECTIVITY
    public boolean netCheck() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void displayAlert(String alertHead, String alertMsg) {
        // The dialog is not cancelable, so the only exit is the OK button, which finishes the
        // whole host activity, not just this fragment.
        AlertDialog.Builder alertMessage = new AlertDialog.Builder(getActivity()).setMessage(alertMsg).setTitle(alertHead)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getActivity().finish();
                            }
                        });
        alertMessage.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments().getInt(TAB_POSITION_2);

        View v = inflater.inflate(R.layout.your_contribution_layout, container, false);

        privateContributionList = (ListView) v.findViewById(R.id.private_contribution_list);
        emptyContPvt = (TextView) v.findViewById(R.id.empty_cont_pvt);
        pvt_progressbar = (ProgressBar) v.findViewById(R.id.empt_cont_progressBar);
        // The progress bar is shown from the start, because the load begun in onCreate may still
        // be running when the view is built.
        pvt_progressbar.setVisibility(View.VISIBLE);
        pvt_progressbar.setProgress(4);

        // The retry listener is attached only if the empty-state text is already visible when the
        // view is inflated, which depends on the layout's initial visibility.
        if (emptyContPvt.getVisibility() == View.VISIBLE) {
            emptyContPvt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pvt_progressbar.setVisibility(View.VISIBLE);
                    pvt_progressbar.setProgress(4);
                    // Clearing is required before reloading, because doInBackground appends to
                    // this list; without it, every retry would duplicate the rows.
                    contributionPrivateArrayList.clear();
                    privateContributionList.setAdapter(null);
                    new LoadPrivateContributions().execute();
                }
            });
        }

        return v;
    }

    /**
     * Blocking POST that returns the whole response body with line breaks removed; it must run off
     * the main thread, so it is only called from doInBackground.
     */
    static String request(String urlString) {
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
            String line;
            while ((line = rd.readLine()) != null) {
                chaine.append(line);
            }
            rd.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (connection != null) connection.disconnect();
        }
        return chaine.toString();
    }

    class LoadPrivateContributions extends AsyncTask<String, String, String> {

        /**
         * Taken when the task is constructed, so the task must be created while the fragment is
         * attached to an activity.
         */
        Context context = getActivity().getApplicationContext();

        @Override
        protected String doInBackground(String... params) {

            // The user id comes from AppDefaults, so the list is per user, and the app id scopes
            // the request to this app.
            String contURL = "http://api.example/services/rest.php?api_key=YOUR_API_KEY&method=listContributionsPrivate&app_id=" + CommonUtilities.APP_ID + "&user_id=" + AppDefaults.getUserID(context);
            // the request URL carries the api key, so it is not logged
            Log.d("Json Data", "====>listContributionsPrivate");

            try {
                JSONObject jsonObject = new JSONObject(request(contURL));

                JSONArray jsonArray = jsonObject.getJSONArray("Response");
                // "Response" is read before "ResponseCode", so a reply missing the array never
                // sets the code from the server; the catch resets it to 0.
                PRIVATE_CONT_RESPONSE_CODE = jsonObject.getInt("ResponseCode");

                Log.d("Array", "======>" + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {

                    // Every item must carry all eight fields as strings. A missing one throws
                    // JSONException partway through, which keeps the rows added so far but sets
                    // the code to 0, so they are not displayed.
                    JSONObject parentObject = jsonArray.getJSONObject(i);
                    String id = parentObject.getString("id");
                    String subject = parentObject.getString("subject");

                    String username = parentObject.getString("user_name");
                    String user_id = parentObject.getString("user_id");
                    String created_date = parentObject.getString("created_date");
                    String views = parentObject.getString("views");
                    String content = parentObject.getString("content");
                    String likes = parentObject.getString("likes");
                    //now add values to array and list

                    HashMap<String, String> contMap = new HashMap<String, String>();

                    contMap.put(PRIVATE_CONTRIBUTION_ID, id);
                    contMap.put(PRIVATE_CONTRIBUTION_SUBJECT, subject);
                    contMap.put(PRIVATE_CONTRIBUTION_USER_NAME, username);
                    contMap.put(PRIVATE_CONTRIBUTION_USER_ID, user_id);
                    contMap.put(PRIVATE_CONTRIBUTION_DATE, created_date);
                    contMap.put(PRIVATE_CONTRIBUTION_VIEWS, views);
                    // Content arrives URL-encoded; for example "%3Cb%3EHi%3C%2Fb%3E" decodes to
                    // "<b>Hi</b>", which the row's WebView renders as HTML.
                    contMap.put(PRIVATE_CONTRIBUTION_CONTENT, URLDecoder.decode(content, "utf-8"));
                    contMap.put(PRIVATE_CONTRIBUTION_LIKES, likes);

                    contributionPrivateArrayList.add(contMap);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                PRIVATE_CONT_RESPONSE_CODE = 0;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the load. For example, ResponseCode 404 hides the progress
         * bar and shows the empty text, while 200 binds the parsed list.
         */
        protected void onPostExecute(String result) {
            if (getActivity() != null) {
                if (PRIVATE_CONT_RESPONSE_CODE == 200) {
                    if (contributionPrivateArrayList != null) {

                        pvt_progressbar.setVisibility(View.GONE);
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    yourConAdaptor = new YourContributionAdapter(getActivity(), contributionPrivateArrayList);
                                    privateContributionList.setAdapter(yourConAdaptor);
                                    yourConAdaptor.notifyDataSetChanged();
                                    privateContributionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent in = new Intent(getActivity(), DetailContribution.class);
                                            // Looks the id up in the shared list by the tapped
                                            // position, so the list must not change between
                                            // binding and the tap.
                                            in.putExtra("contribution_id", contributionPrivateArrayList.get(position).get(PRIVATE_CONTRIBUTION_ID));
                                            startActivity(in);
                                        }
                                    });
                                } catch (CursorIndexOutOfBoundsException e) {
                                    // When this exception is caught, the empty-state text is shown
                                    // instead of the list.
                                    emptyContPvt.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } else {
                    pvt_progressbar.setVisibility(View.GONE);
                    emptyContPvt.setVisibility(View.VISIBLE);
                }
            } else {
                pvt_progressbar.setVisibility(View.GONE);
                emptyContPvt.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Adapter over contribution maps; each row shows subject, user name, HTML content, view count
     * and like count.
     */
    public class YourContributionAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;
        HashMap<String,String>song;


        public YourContributionAdapter(Activity a, ArrayList<HashMap<String, String>> list) {

            activity = a;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The passed list is stored in the fragment's shared field rather than in data, so
            // getCount and getView read whatever list the fragment currently holds.
            contributionPrivateArrayList = list;
        }

        class UserHolder {

            TextView pvtContHeadingText;
            TextView pvtContUser;
            TextView pvtContViews;
            TextView pvtContLikes;
        }

        @Override
        public int getCount() {
            return contributionPrivateArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the map; callers that need the data index
            // contributionPrivateArrayList directly, as the click handler does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            // A recycled row is reused as is; only a fresh row is inflated, and every field is
            // rebound below either way.
            if (convertView == null) {
               vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.private_contribution_list_row_item, parent, false);
            }

            UserHolder holder = new UserHolder();
            holder.pvtContHeadingText = (TextView) vi.findViewById(R.id.pvt_contribution_heading_text);
            holder.pvtContHeadingText.setText(contributionPrivateArrayList.get(position).get(PRIVATE_CONTRIBUTION_SUBJECT));

            holder.pvtContUser = (TextView) vi.findViewById(R.id.pvt_contribution_item_text1);
            holder.pvtContUser.setText(contributionPrivateArrayList.get(position).get(PRIVATE_CONTRIBUTION_USER_NAME));

            // The fragment's pvt_content field is overwritten on each call, so it ends up holding
            // the WebView of the row bound most recently.
            pvt_content = (WebView) vi.findViewById(R.id.pvt_contribution_content_text);
            // JavaScript is turned off before the decoded server HTML is loaded; a null base URL
            // gives the content no origin to resolve relative links against.
            pvt_content.getSettings().setJavaScriptEnabled(false);
            pvt_content.loadDataWithBaseURL(null, contributionPrivateArrayList.get(position).get(PRIVATE_CONTRIBUTION_CONTENT), "text/html", "utf-8", null);

            holder.pvtContViews = (TextView) vi.findViewById(R.id.pvt_cont_views);
            // Prefixes the raw count with a label; for example, views "12" is shown as "Views 12",
            // and likes are shown the same way below.
            holder.pvtContViews.setText("Views " + contributionPrivateArrayList.get(position).get(PRIVATE_CONTRIBUTION_VIEWS));


            holder.pvtContLikes = (TextView) vi.findViewById(R.id.pvt_cont_likes);
            holder.pvtContLikes.setText("Likes " + contributionPrivateArrayList.get(position).get(PRIVATE_CONTRIBUTION_LIKES));

            return vi;
        }
    }
}
