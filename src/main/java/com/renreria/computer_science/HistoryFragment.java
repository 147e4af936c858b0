/*
 * Lists topics from a local history table, opens one in TopicDetail when tapped, and deletes
 * either every entry or the checked ones. onCreate creates the AlarmDBHelper before onCreateView
 * wires the buttons and calls populateHistoryList. That method turns each history row into an
 * unchecked States (topic_id as code, topic_name as name) for HistoryListadapter. Both delete
 * buttons then finish the hosting activity and start its own intent again, so the list is rebuilt
 * from the database. Item clicks index history, which holds rows in the same order as stateList.
 */
package com.renreria.computer_science;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryFragment extends Fragment {

    private static final String TAB_POSITION = "tab_position";

    private AlarmDBHelper adb = null;
    private ArrayList<HashMap<String,String>> history = null;
    private HistoryListadapter hadapter = null;

    private ListView historyList = null;

    /**
     * Shared with the adapter, which holds the checked state of each row.
     */
    ArrayList<States> stateList = new ArrayList<States>();

    LinearLayout downLayout = null;

    Button btnDel;
    Button btnDelSel;

    TextView noHistory;

    public static boolean isLongPressed = false;

    public static HistoryFragment newInstance(int tabPosition){
        HistoryFragment fragment = new HistoryFragment();

        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, tabPosition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper must exist before onCreateView, which reads history through it at once.
        adb = new AlarmDBHelper(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getArguments().getInt(TAB_POSITION);

        View v = inflater.inflate(R.layout.history_list_fragment, container, false);

        noHistory = (TextView)v.findViewById(R.id.textView4);
        // By default the no-history label is hidden and the button row shown; populateHistoryList
        // swaps them when loading fails.
        noHistory.setVisibility(View.INVISIBLE);

        downLayout = (LinearLayout)v.findViewById(R.id.linTop);
        downLayout.setVisibility(View.VISIBLE);

        btnDel = (Button)v.findViewById(R.id.deleteAll);

        btnDelSel = (Button)v.findViewById(R.id.deleteSelected);

        populateHistoryList(v);

        btnDel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                adb.setSqlDeleteHistory("history");

                    // Restarting the activity with its own intent reloads the list after the
                    // delete.
                    Intent intent = getActivity().getIntent();
                    getActivity().finish();
                    startActivity(intent);

            }

        });

        btnDelSel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                StringBuffer responseText = new StringBuffer();

                responseText.append("The following were Deleted...\n");

                // Reads the adapter's list, whose States carry the check marks the user set.
                ArrayList<States> stateList = hadapter.stateList;

                for(int i=0;i<stateList.size();i++)
                {

                    States state = stateList.get(i);

                    if (state.isSelected()){
                        responseText.append("\n" + state.getName());

                        // The code holds the topic_id string, so "42" deletes history id 42; a
                        // non-numeric id throws NumberFormatException.
                        int del_id = Integer.parseInt(state.getCode());
                        adb.deleteHistory(del_id);
                    }
                }

                // The toast lists each deleted topic name on its own line after the heading.
                Toast.makeText(getActivity(), responseText, Toast.LENGTH_LONG).show();

                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);

            }

        });

        return v;

    }

    /**
     * Rebuilds stateList from the database, so a view made again on the same fragment shows each
     * row once.
     */
    public void populateHistoryList(View v)
    {
        try
        {
            history = adb.getAllHistory(getActivity());
            int hist_len = history.size();
            // Cleared first so each row appears once, even when the view is built again for the
            // same fragment.
            stateList.clear();

            for(int i=0;i<hist_len;i++)
            {
                // The third argument leaves every row unchecked at first.
                States state = new States(history.get(i).get("topic_id"), history.get(i).get("topic_name"), false);
                stateList.add(state);
            }

            historyList = (ListView)v.findViewById(R.id.history_list);
            hadapter = new HistoryListadapter(getActivity(),R.layout.history_list_row_item,stateList);
            historyList.setAdapter(hadapter);
            hadapter.notifyDataSetChanged();

            // Attached only after the adapter is set, so it is skipped when loading throws.
            itemClickListener(historyList);
        }
        catch (CursorIndexOutOfBoundsException e)
        {
            // If getAllHistory throws this exception, the list and adapter are left unset, and the
            // label replaces the button row.
            Toast toast = Toast.makeText(getActivity(), "No History available" , Toast.LENGTH_LONG);
            toast.show();
            noHistory.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The click position indexes history directly, which is valid because stateList was built from
     * it in the same order.
     */
    public void itemClickListener(ListView HistoryList)
    {
        HistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                Intent intent = new Intent(getActivity(), TopicDetail.class);

                // sending topic id and name to next activity
                intent.putExtra("job_id", history.get(position).get("topic_id"));
                intent.putExtra("job_name", history.get(position).get("topic_name"));

                startActivity(intent);
            }
        });

    }


}
