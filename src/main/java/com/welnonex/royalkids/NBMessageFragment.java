/*
 * Shows a paged list of published notices and loads the next page when the user scrolls to the
 * end. The first request runs from a Runnable posted to the list, with a shimmer placeholder until
 * it answers. Each response either becomes the list or is appended to it, and the adapter is made
 * once and then told of the inserted range. The compose button posts a NoticeModel on the default
 * EventBus, and the upload button, hidden for students, opens YoutubeUploadActivity. A static
 * Handler.Callback lets other code request the current PAGE again.
 */
package com.welnonex.royalkids;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnonex.royalkids.adapter.NBMessageAdapter;
import com.welnonex.royalkids.emptyrecycle.EmptyStateRecyclerView;
import com.welnonex.royalkids.emptyrecycle.TextStateDisplay;
import com.welnonex.royalkids.model.NoticeModel;
import com.welnonex.royalkids.model.NotificationModel;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MyCallBack;
import com.welnonex.royalkids.utils.Utils;
import com.welnonex.royalkids.youtube.YoutubeUploadActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NBMessageFragment extends Fragment {
    @BindView(R.id.message_list)
    EmptyStateRecyclerView messageList;
    @BindView(R.id.compose_message)
    FloatingActionButton composeMessage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.youtubeUpload)
    FloatingActionButton youtubeUpload;
    View view;
    ApiService restService;

    /**
     * The fragment registers itself on this bus in onCreateView. The empty onEvent(int) is its
     * handler for int events.
     */
    EventBus bus = EventBus.getDefault();
    NBMessageAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private List<NotificationModel> mNotificationModelList;
    /**
     * The page number sent with every notice request. It starts at 1 and only grows, by one for
     * each scroll to the end.
     */
    private int PAGE = 1;
    /**
     * Only a drag sets this, so a call to onScrolled caused by a layout or adapter change cannot
     * start a page load by itself.
     */
    boolean userScrolled = false;
    /**
     * Static, so it holds the callback of the most recently created fragment. handleMessage
     * reloads and always returns false.
     */
    public static Handler.Callback callback;
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    //If the user has scrolled.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        userScrolled = true;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //Extract information about the current layout.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    //Make sure to run this code block only once.
                    if (userScrolled && ((firstVisibleItemPosition + visibleItemCount) == totalItemCount)) {
                        // Clearing the flag means another drag is needed before the next page
                        // loads.
                        userScrolled = false;

                        // Load the next page
                        PAGE++;
                        getNotificationDetails();
                    }
                }
            };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.nb_message_fragment, container, false);
        ButterKnife.bind(this, view);
        // The check avoids a second registration when the view is created again.
        if (!bus.isRegistered(this))
            bus.register(this);

        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                getNotificationDetails();
                return false;
            }
        };
        linearLayoutManager = new LinearLayoutManager(getActivity());
        messageList.setLayoutManager(linearLayoutManager);
        // State 1 shows the "No content available" text. The response handler invokes it when the
        // first page is empty.
        messageList.setStateDisplay((byte) 1,
                new TextStateDisplay(getActivity(), "No content available", ""));
        messageList.addOnScrollListener(recyclerViewOnScrollListener);
        messageList.setHasFixedSize(true);
        if (Utils.getType(getActivity()).equalsIgnoreCase("student")) {
            youtubeUpload.hide();
        } else {
            youtubeUpload.show();
        }
        messageList.showShimmerAdapter();
        // Posting to the view runs the first load later, on the main thread, after the shimmer
        // placeholder has been put up.
        messageList.post(new Runnable() {
            @Override
            public void run() {
                getNotificationDetails();
            }
        });
        return view;
    }

    private void updateReadStatus(NotificationModel notificationModel, int position) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        String currentdatetime = df.format(date);
        Call<ProfileResponse> call = restService.updateReadStatus("noticereceived", Utils.getAcademicYear(getActivity()), notificationModel.getNotid(), currentdatetime, "");
        call.enqueue(new MyCallBack<ProfileResponse>(position) {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try {
                    if (response.body() != null && response.body().getResult().trim().equalsIgnoreCase("Success")) {
                        mNotificationModelList.get(position).setReadstatus("1");
                    } else {
                        mNotificationModelList.get(position).setReadstatus("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                mNotificationModelList.get(position).setReadstatus("0");
            }
        });
    }

    /**
     * Maps the user type to the number passed to NoticeModel: staff gives 2, student gives 3, and
     * any other type gives 1. The event goes to whatever subscribes to NoticeModel on the default
     * bus.
     */
    @OnClick(R.id.compose_message)
    public void composeMessage() {
        NoticeModel notice;
        if ("staff".equalsIgnoreCase(Utils.getType(getActivity()))) {
            notice = new NoticeModel(2);
        } else if ("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            notice = new NoticeModel(3);
        } else {
            notice = new NoticeModel(1);
        }
        bus.post(notice);
    }

    @OnClick(R.id.youtubeUpload)
    public void youtubeUpload() {
        startActivity(new Intent(getActivity(), YoutubeUploadActivity.class));
    }

    public void onEvent(int status) {
    }

    private void getNotificationDetails() {
        progressBar.setVisibility(View.VISIBLE);
        // Requests one page of notices for the current academic year. For later pages, PAGE has
        // already been raised by the scroll listener.
        Call<List<NotificationModel>> call = restService.getPublishNotificationDetails("shownotice", Utils.getAcademicYear(getActivity()), PAGE);
        call.enqueue(new Callback<List<NotificationModel>>() {
            @Override
            public void onResponse(Call<List<NotificationModel>> call, Response<List<NotificationModel>> response) {
                // Nothing is updated unless the fragment is still added and visible, so a late
                // answer to a screen that has gone away is dropped.
                if (NBMessageFragment.this.isAdded() && !NBMessageFragment.this.isDetached()
                        && NBMessageFragment.this.isVisible() && !NBMessageFragment.this.isRemoving()) {
                    progressBar.setVisibility(View.GONE); // Progressbar visibilty off
                    if (response.body() == null) {
                        // An error status brings no body: it is shown as a failed load.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // The size before the merge lets the inserted range be reported. For example,
                    // 10 items already shown plus a page of 10 gives notifyItemRangeInserted(10,
                    // 10).
                    int oldCount = mNotificationModelList == null ? 0 : mNotificationModelList.size();
                    if (response.body() != null) {
                        // The first non-empty page becomes the list, and later pages are appended
                        // to it.
                        if (mNotificationModelList == null || mNotificationModelList.size() == 0)
                            mNotificationModelList = response.body();
                        else
                            mNotificationModelList.addAll(response.body());
                    }
                    // The adapter is made only on the first response that reaches here, with state
                    // 3 when there are notices and state 1 when the page was empty. Later
                    // responses only report their inserted range.
                    if (adapter == null) {
                        messageList.hideShimmerAdapter();
                        if (mNotificationModelList == null || mNotificationModelList.size() == 0) {
                            messageList.invokeState((byte) 1);
                        } else {
                            messageList.invokeState((byte) 3);
                        }
                        adapter = new NBMessageAdapter(getActivity(), mNotificationModelList);
                        messageList.setAdapter(adapter);
                    } else {
                        adapter.notifyItemRangeInserted(oldCount, mNotificationModelList.size() - oldCount);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<NotificationModel>> call, Throwable t) {
                // This is also reached from onResponse when the body is missing. It drops the
                // shimmer and invokes state 2, as onResponse invokes states 1 and 3.
                if (!isAdded()) return;
                messageList.hideShimmerAdapter();
                messageList.invokeState((byte) 2);
                if (messageList != null) {
                    progressBar.setVisibility(View.GONE); // Progressbar visibilty off
                    Toast.makeText(getActivity(), "Please check the internet connection..", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }
}
