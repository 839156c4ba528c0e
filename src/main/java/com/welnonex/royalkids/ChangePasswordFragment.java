/*
 * Lets the user change their password. Three input fields are checked in order, and the first
 * problem found is shown on its own field and stops the flow. A valid form is sent through the
 * ApiService from MainApplication together with the user's type and id from Utils. The outcome is
 * shown by replacing the compose button's text. ButterKnife binds the fields and routes the button
 * click to changePassword, so the view must exist before any click.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {
    @BindView(R.id.old_password)
    MaterialEditText mOldPassword;
    @BindView(R.id.new_password)
    MaterialEditText mNewPassword;
    @BindView(R.id.conform_password)
    MaterialEditText mConformPassword;
    @BindView(R.id.compose_button)
    Button mComposeButton;
    View view;
    private ApiService mRestService;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.change_password_fragment, container, false);
        ButterKnife.bind(this, view);
        // The service is fetched when the view is created. The click handler relies on it having
        // been set here.
        mRestService = ((MainApplication) getActivity().getApplication()).getClientInterface();
        return view;
    }

    @OnClick(R.id.compose_button)
    public void changePassword() {
        // Checks run from old password, to new password, to confirmation, and each one returns
        // early, so at most one error shows at a time.
        if (TextUtils.isEmpty(mOldPassword.getText().toString())) {
            mOldPassword.setError("Please Enter Old password");
            return;
        }
        if (TextUtils.isEmpty(mNewPassword.getText().toString())) {
            mNewPassword.setError("Please Enter New password");
            return;
        }
        if (TextUtils.isEmpty(mConformPassword.getText().toString())) {
            mConformPassword.setError("Please Enter Confirm password");
            return;
        }
        // The comparison is exact and case-sensitive: "Abc" and "abc" count as different.
        if (!mNewPassword.getText().toString().equals(mConformPassword.getText().toString())) {
            mConformPassword.setError("Please Enter the same password");
            return;
        }
        // The literal "password" goes first, followed by the user type, the user id, the old
        // password and the new password, in the order the service method takes them.
        Call<JsonObject> jsonObjectCall = mRestService.sendChangePasswordDetails("password", Utils.getType(getActivity()), Utils.getUserId(getActivity()), mOldPassword.getText().toString(), mNewPassword.getText().toString());
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // ApiService.isSuccess decides whether the reply counts as success. The button
                // text is the only feedback the user gets.
                mComposeButton.setText(ApiService.isSuccess(body) ? "Success" : "Failure");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure, not only a lost connection, produces this message.
                mComposeButton.setText("Please check yout internet connection.");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
