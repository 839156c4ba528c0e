/*
 * Lists the user's tasks in a recycler view. The view shows a shimmer placeholder while loading
 * and then switches to a numbered display state. onCreateView sets up the list and posts the first
 * load. The floating button registers this fragment as NewTaskActivity's static listener before
 * opening it, and onPositionUpdate reloads the whole list. Each load requests the user's tasks,
 * picks the empty state or the filled state, and installs a fresh TaskAdapter. A failure shows the
 * error state and a toast.
 */
package com.welnonex.royalkids;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.activity.NewTaskActivity;
import com.welnonex.royalkids.adapter.TaskAdapter;
import com.welnonex.royalkids.emptyrecycle.EmptyStateRecyclerView;
import com.welnonex.royalkids.emptyrecycle.TextStateDisplay;
import com.welnonex.royalkids.model.Task;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.PositionUpdateListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragment extends Fragment implements PositionUpdateListener {

    @BindView(R.id.task_list)
    EmptyStateRecyclerView taskList;
    @BindView(R.id.new_task)
    FloatingActionButton newtask;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    ApiService restService;
    View view;
    private List<Task> mTaskList;
    TaskAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_fragment, container, false);
        ButterKnife.bind(this, view);
        // requireNonNull throws at once if the fragment has no activity, rather than failing later
        // on a null application.
        MainApplication mainApplication = (MainApplication) Objects.requireNonNull(getActivity()).getApplication();
        restService = mainApplication.getClientInterface();
        taskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // State 1 = empty list
        taskList.setStateDisplay((byte) 1, new TextStateDisplay(getActivity(), "No task available", ""));
        taskList.setHasFixedSize(true);
        // The shimmer stays until the first reply or failure hides it.
        taskList.showShimmerAdapter();
        // Posting defers the first request until the list has been handed to the UI thread's
        // queue, after onCreateView has returned the view.
        taskList.post(() -> getTaskDetails());
        // The lambda parameter shadows the view field. The click opens NewTaskActivity, which
        // reloads this list through onPositionUpdate once a task is created.
        newtask.setOnClickListener(view -> {
            // This is a static field, so it is set again on every click so that the current
            // fragment instance is the one notified.
            NewTaskActivity.LISTENER = TaskFragment.this;
            Intent intent = new Intent(getActivity(), NewTaskActivity.class);
            startActivity(intent);
        });
        return view;
    }

    private void getTaskDetails() {
        // The progress bar is hidden again only by a callback that passes the visibility guard.
        progressBar.setVisibility(View.VISIBLE);

        Call<List<Task>> mCall = restService.getTaskDetails("particularusertasks");

        mCall.enqueue(new Callback<List<Task>>() {
            @Override
            public void onResponse(@NonNull Call<List<Task>> call, @NonNull Response<List<Task>> response) {
                // Late replies are dropped, because the views may be gone once the fragment stops
                // being shown.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A null body, as on an error status, is treated like an empty list.
                mTaskList = response.body();
                taskList.hideShimmerAdapter();
                if (mTaskList == null || mTaskList.size() == 0) {
                    taskList.invokeState((byte) 1);
                } else {
                    // State 3 is the one used whenever at least one task came back.
                    taskList.invokeState((byte) 3);
                }
                // A new adapter is built on every load, even for a null list. This fragment is
                // passed in as a PositionUpdateListener so the adapter can ask for a reload.
                adapter = new TaskAdapter(getActivity(), mTaskList, getActivity(), TaskFragment.this);
                taskList.setAdapter(adapter);
            }

            @Override
            public void onFailure(@NonNull Call<List<Task>> call, @NonNull Throwable t) {
                // Like a reply, a failure after the fragment stopped showing is ignored.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving()) {
                    return;
                }
                taskList.hideShimmerAdapter();
                // State 2 is shown only when the request itself failed.
                taskList.invokeState((byte) 2);
                if (taskList != null) {
                    progressBar.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onPositionUpdate(int pos) {
        // The position is ignored, and any update reloads the full list from the server.
        getTaskDetails();
    }
}
