package com.lanbetro.tv.Carcam.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.framework.presenter.model.INotesDataBase;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.activity_new_trace_nodatabase;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.base.KJFragment;
import com.lanbetro.tv.Carcam.ui.tab.adapter.LvAdapter;

import java.util.ArrayList;

/**
 * The trips tab: the trips kept from the camera's GPS data, newest first; a trip opens its map.
 */
public class TabTravelNotes extends KJFragment {
    @BindView(id = R.id.tv_notes_title)
    private TextView tv_notes_title;
    @BindView(id = R.id.lv_notes)
    private ListView lv_notes;
    @BindView(id = R.id.tv_notes_empty)
    private TextView tv_notes_empty;

    private final ArrayList<NewNotesNodatabase> trips = new ArrayList<NewNotesNodatabase>();
    private LvAdapter adapter;
    private INotesDataBase notes;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.tab_travel_notes, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        notes = new NotesDataHelper(getActivity());
        tv_notes_title.setText(R.string.trips);
        tv_notes_empty.setText(R.string.no_trips);
        adapter = new LvAdapter(getActivity(), trips);
        lv_notes.setAdapter(adapter);
        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewNotesNodatabase trip = trips.get(position);
                Bundle extras = new Bundle();
                extras.putString("start", trip.getStartPosition());
                extras.putString("com", trip.getCompletePosition());
                extras.putString("duration", trip.getSpend());
                extras.putString("date", trip.getDate());
                extras.putString("timeLine", trip.getDuration());
                extras.putString("kiloMeters", trip.getDistance());
                extras.putString("dateRaw", trip.getDateRaw());
                showActivity(getActivity(), activity_new_trace_nodatabase.class, extras);
            }
        });
        showTrips();
    }

    /** Lists the kept trips, or the empty note when there are none. */
    void showTrips() {
        trips.clear();
        trips.addAll(notes.getData());
        adapter.notifyDataSetChanged();
        lv_notes.setVisibility(trips.isEmpty() ? View.GONE : View.VISIBLE);
        tv_notes_empty.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
