// Stand-in for Google Maps' com.google.android.gms.maps.MapFragment: a fragment holding the
// stand-in GoogleMap, made for its activity. Its view is empty (the host draws the map's markers).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback waiting;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (waiting != null) getMapAsync(waiting);
        waiting = null;
    }

    /** Hands the map on once the fragment is attached to its activity: at once when it is. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getActivity() == null) {
            waiting = callback;
            return;
        }
        if (map == null) map = new GoogleMap(getActivity());
        callback.onMapReady(map);
    }
}
