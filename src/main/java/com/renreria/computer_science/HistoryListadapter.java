package com.renreria.computer_science;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * History rows: a check box and the topic name. Ticking the box marks that row's States selected.
 */
public class HistoryListadapter extends ArrayAdapter<States> {

    public ArrayList<States> stateList;

    private int resource;

    public HistoryListadapter(Context context, int resource, ArrayList<States> stateList) {
        super(context, resource, stateList);
        this.resource = resource;
        this.stateList = stateList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null) {
            vi = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        final States state = stateList.get(position);

        ((TextView) vi.findViewById(R.id.history_name)).setText(state.getName());

        CheckBox check = (CheckBox) vi.findViewById(R.id.history_check);
        // The listener is cleared first so that showing a reused row does not change another state.
        check.setOnCheckedChangeListener(null);
        check.setChecked(state.isSelected());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                state.setSelected(isChecked);
            }
        });

        return vi;
    }

}
