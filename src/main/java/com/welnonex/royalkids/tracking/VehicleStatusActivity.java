package com.welnonex.royalkids.tracking;

import androidx.appcompat.app.AppCompatActivity;

/** The vehicle's live status from the tracking service. */
public class VehicleStatusActivity extends AppCompatActivity {
}
