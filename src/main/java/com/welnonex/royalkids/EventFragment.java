/*
 * Lists events fetched from the server and shows one event's details in a dialog when its row is
 * tapped. onCreateView binds the list, attaches an EventsAdapter and calls getEventDetails, whose
 * reply is kept in mEventModelList and handed to the adapter. onItemClick reads the tapped row
 * from that same list by position, so the adapter's row order has to match the list. The date-set
 * callback builds a day, short month and year string through getSelectedMonth.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.EventsAdapter;
import com.welnonex.royalkids.model.EventModel;
import com.welnonex.royalkids.rest.ApiService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventFragment extends Fragment implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {

    View view;

    /**
     * Holds the last non-empty reply; onItemClick indexes into it with the tapped position.
     */
    private List<EventModel> mEventModelList;
    private EventsAdapter mEventsAdapter;
    @BindView(R.id.homework_list)
    ListView mHomeworkList;
    ApiService restService;

    public EventFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_event_layout, container, false);
        ButterKnife.bind(this, view);
        restService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        mEventsAdapter = new EventsAdapter(getActivity());
        mHomeworkList.setAdapter(mEventsAdapter);
        mHomeworkList.setOnItemClickListener(this);
        getEventDetails();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void getEventDetails() {
        restService.getEventDetails("events").enqueue(new Callback<List<EventModel>>() {
            @Override
            public void onResponse(Call<List<EventModel>> call, Response<List<EventModel>> response) {
                // Skips the update when the fragment is no longer shown, for example when another
                // screen replaced it before the reply arrived.
                if (!isAdded() || isDetached() || !isVisible() || isRemoving())
                    return;
                // A null or empty reply shows the no_events_data string and leaves the adapter's
                // current rows unchanged.
                if (response.body() == null || response.body().size() == 0) {
                    Toast.makeText(getActivity(), R.string.no_events_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                mEventModelList = response.body();
                mEventsAdapter.updateEventAdapter(mEventModelList);
                mEventsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<EventModel>> call, Throwable t) {
                // Only checks attachment, so a failure toast can still appear while the fragment
                // is hidden but attached.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        showSelectedDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Builds the day number, the three-letter month from getSelectedMonth and the year, separated
     * by single spaces.
     */
    private void showSelectedDate(int year, int month, int day) {
        StringBuilder selectedDate = new StringBuilder("" + day);
        selectedDate.append(" " + getSelectedMonth(month) + " " + year);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A new dialog is built on each tap; requireNonNull throws if the fragment has no
        // activity.
        Dialog showDetailsDialog = new Dialog(Objects.requireNonNull(getActivity()));
        showDetailsDialog.setTitle("");
        // Removes the title bar, so the blank title set above is never displayed.
        showDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so no container applies layout params to the root of
        // event_details_layout.
        showDetailsDialog.setContentView(Objects.requireNonNull(inflater).inflate(R.layout.event_details_layout, null));
        TextView eventDate = showDetailsDialog.findViewById(R.id.event_date);
        TextView eventName = showDetailsDialog.findViewById(R.id.event);
        TextView eventText = showDetailsDialog.findViewById(R.id.event_description);
        // The start date, name and description all come from the tapped entry of mEventModelList.
        eventDate.setText(mEventModelList.get(position).getStartdate());
        eventName.setText(mEventModelList.get(position).getName());
        eventText.setText(mEventModelList.get(position).getDescription());

        // Lets a long description scroll inside its TextView.
        eventText.setMovementMethod(new ScrollingMovementMethod());
        showDetailsDialog.show();
        // The OK button only dismisses the dialog; its listener holds the dialog instance it
        // closes.
        showDetailsDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailsDialog.dismiss();
            }
        });
    }

    /**
     * Maps Calendar's zero-based month constants to three-letter English names; any value outside
     * 0 to 11 gives "YYY".
     */
    private String getSelectedMonth(int month) {
        switch (month) {
            case Calendar.JANUARY:
                return "Jan";
            case Calendar.FEBRUARY:
                return "Feb";
            case Calendar.MARCH:
                return "Mar";
            case Calendar.APRIL:
                return "Apr";
            case Calendar.MAY:
                return "May";
            case Calendar.JUNE:
                return "Jun";
            case Calendar.JULY:
                return "Jul";
            case Calendar.AUGUST:
                return "Aug";
            case Calendar.SEPTEMBER:
                return "Sep";
            case Calendar.OCTOBER:
                return "Oct";
            case Calendar.NOVEMBER:
                return "Nov";
            case Calendar.DECEMBER:
                return "Dec";
        }
        return "YYY";
    }
}
