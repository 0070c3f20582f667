/*
 * Shows the tracking entries of one service request in a vertical RecyclerView. onCreate copies
 * the launch arguments into fields, and onCreateView looks up TrackService rows by the service id
 * and hands them to TrackServiceAdapter. Of the stored arguments, only the service id affects what
 * is displayed.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.cancel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.bimal.BookService.adapter.TrackServiceAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceTimeDetailFragment extends Fragment {
    private final String logTag = ServiceTimeDetailFragment.class.getSimpleName();
    private String carId;
    private String carModel;
    private RecyclerView recyclerView;
    private TrackServiceAdapter adapter;
    private List<TrackService> trackServices = new ArrayList<>();
    int serviceId;
    private String currentServiceStatus;
    private String carBrand;

    public ServiceTimeDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arg = getArguments();
            carId = arg.getString("carId");
            // The key must be spelled exactly "seviceId" by the caller. A missing key yields 0,
            // which skips the lookup in onCreateView.
            serviceId = arg.getInt("seviceId");
            currentServiceStatus = arg.getString("currentServiceStatus");
            carBrand = arg.getString("carBrand");
            carModel = arg.getString("carModel");
        }
        Log.v(logTag, "ServiceTimeDetailfragment oncreate called");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(logTag, "ServiceTimeDetailfragment oncreateView called");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_time_detail, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.myRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // A service id of 0 leaves trackServices as the initial empty list, so the adapter shows
        // nothing.
        if (serviceId != 0) {
            trackServices = TrackService.findServiceRequestByCarId(serviceId);
        }

        // The adapter is built once per view creation with the list loaded just above; nothing in
        // this class reloads it later.
        adapter = new TrackServiceAdapter(trackServices);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
