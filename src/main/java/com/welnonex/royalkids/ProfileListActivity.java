package com.welnonex.royalkids;

import androidx.appcompat.app.AppCompatActivity;

/** The principal's list of profiles. */
public class ProfileListActivity extends AppCompatActivity {
}
