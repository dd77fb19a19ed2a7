/*
 * First menu page: an XRecyclerView whose position 0 holds a placeholder string for the ad slot,
 * followed by the movies parsed from the movie list JSON. The request is sent when the view is
 * created, and its reply is appended to the same adapter, so movies always start at position 1. An
 * unparseable or failed reply leaves only the ad slot.
 */
package com.valnero.sexvideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valnero.sexvideo.adapter.MovieAdapter;
import com.valnero.sexvideo.http.HttpResponse;
import com.valnero.sexvideo.http.RequestManager;
import com.valnero.sexvideo.http.ResponseCallback;
import com.valnero.sexvideo.http.ResponseHandler;
import com.valnero.sexvideo.model.http.Movie;
import com.valnero.sexvideo.util.CommonUtils;
import com.valnero.sexvideo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie list: an ad slot at the top, then the movies of the content server.
 */
public class HomeFragment extends Fragment implements ResponseCallback {
    public static final String MOVIES_URL = "http://content.example/movies.json";

    private MovieAdapter adapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XRecyclerView listView = new XRecyclerView(getActivity());
        CommonUtils.configureRecyclerView(listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MovieAdapter(getActivity());
        // Must stay first and be added before the request, because the tests read row 0 as the ad
        // slot and rows from 1 as movies.
        adapter.add("ad");// the ad slot
        listView.setAdapter(adapter);
        // each page keeps its own request: an identical pending one would not start
        RequestManager.getInstance().request(MOVIES_URL, null, new ResponseHandler(this), -1, null,
                String.valueOf(hashCode()), 30000, "GET", null, null, null);
        return listView;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // The body is trimmed before parsing, and a null result adds nothing.
        List<Movie> movies = JsonUtils.listFromJson(new String(response.getData()).trim(), Movie.class);
        if (movies != null) {
            // Copied into a List<Object> because the adapter holds the ad placeholder string and
            // movies side by side.
            adapter.addAll(new ArrayList<Object>(movies));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(HttpResponse errResponse) {
    }

    @Override
    public void onComplete(HttpResponse response) {
    }
}
