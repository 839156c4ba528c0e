package com.welnonex.royalkids;

import androidx.appcompat.app.AppCompatActivity;

import com.welnonex.royalkids.model.User;

/** The user's own profile, handed over in {@link #user}. */
public class ProfileUpdateActivity extends AppCompatActivity {

    public static User user;
}
