/*
 * Shows the signed-in student's defaulter details. onCreateView inflates the layout, binds the
 * views, fills the roll number and name from Utils, and then requests the defaulter list for the
 * stored academic year and that roll number. A reply with a body becomes a DefaulterDetailAdapter
 * on the list. A failure shows a toast. Replies that arrive after the fragment is detached are
 * dropped.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.adapter.DefaulterDetailAdapter;
import com.welnonex.royalkids.model.DefaultersDetail;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentDefaulterFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    @BindView(R.id.defaulter_list)
    ListView defaulter_list;
    @BindView(R.id.roll_no)
    TextView roll_no;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.ok)
    Button ok;
    View view;
    ApiService restService;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.defaulter_details_layout, container, false);
        // Binding has to run before any field below is used, because the view fields stay null
        // until it assigns them.
        ButterKnife.bind(this, view);
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        // The service must be set before getDefaultersDetails runs at the end of this method,
        // because that call reads it.
        restService = mainApplication.getClientInterface();
        // The OK button gets no click listener in this fragment, so it is hidden.
        ok.setVisibility(View.GONE);

        String rollno = Utils.getUserId(getActivity());
        String studentName = Utils.getName(getActivity());
        roll_no.setText(rollno);
        name.setText(studentName);

        getDefaultersDetails();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void getDefaultersDetails()
    {
        String rollno = Utils.getUserId(getActivity());

        // The action string together with the academic year and roll number selects what the
        // server returns. The call runs asynchronously, so the list stays empty until the callback
        // below fills it.
        Call<List<DefaultersDetail>> mCall =restService.getDefaultersDetails("defaulterstudent", Utils.getAcademicYear(getActivity()), rollno);

        mCall.enqueue(new Callback<List<DefaultersDetail>>() {
            @Override
            public void onResponse(@NonNull Call<List<DefaultersDetail>> call, @NonNull final Response<List<DefaultersDetail>> response) {
                // The reply can arrive after the fragment has left its activity, when getActivity
                // would be null and the views gone.
                if (!isAdded()) return;


                // A null body, as Retrofit gives for an error status, leaves the list without an
                // adapter and shows no message.
                if(response.body()==null){

                }
                else {

                    // The adapter gets the list view as well as the data.
                    DefaulterDetailAdapter adapter = new DefaulterDetailAdapter(getActivity(), response.body(),defaulter_list);
                    defaulter_list.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(@NonNull Call<List<DefaultersDetail>> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast toast = Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
