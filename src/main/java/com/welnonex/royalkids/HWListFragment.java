/*
 * Loads and shows the homework list for the class and section stored for this user. When the view
 * is made, the request is posted to run later; it shows a progress wheel and, on a non-empty
 * response, sets an adapter built from the results. An empty, missing or failed response shows a
 * "No data available." message instead.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.HWListAdapter;
import com.welnonex.royalkids.model.HWListModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HWListFragment extends Fragment {

    View view;

    @BindView(R.id.hw_list)
    ListView hWList;
    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    /**
     * Set from the application in onCreateView, before getHWList runs, and passed on to the list
     * adapter.
     */
    ApiService restService;
    private HWListAdapter adapter;
    private ArrayList<HWListModel> hwListModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.hw_list_layout, parent, false);

        ButterKnife.bind(this, view);
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        // Posting delays the request until after onCreateView has returned the view.
        hWList.post(new Runnable() {
            @Override
            public void run() {
                getHWList();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Sends the academic year, class id and section id stored for this user.
     */
    private void getHWList() {
        progressWheel.setVisibility(View.VISIBLE);
        restService.getHWList("homeworklist", Utils.getAcademicYear(getActivity()),Utils.getClassId(getActivity()),Utils.getSectionId(getActivity())).enqueue(new Callback<ArrayList<HWListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<HWListModel>> call, Response<ArrayList<HWListModel>> response) {
                // The wheel is hidden before the attached check, so it stops even when the result
                // itself is dropped.
                progressWheel.setVisibility(View.GONE);
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()) {
                    hwListModels = response.body();
                    // A missing body and an empty list both lead to the same message, and in that
                    // case the list keeps any adapter it already has.
                    if (hwListModels != null && hwListModels.size() > 0) {
                        // The adapter also gets the rest service and progress wheel, so it can
                        // make its own requests and show progress on this screen.
                        adapter = new HWListAdapter(getActivity(), hwListModels, restService, progressWheel);
                        hWList.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HWListModel>> call, Throwable t) {
                // A failure after the user has left has no screen to tell.
                if (!isAdded()) return;
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
