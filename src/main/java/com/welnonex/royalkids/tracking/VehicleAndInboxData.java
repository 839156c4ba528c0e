package com.welnonex.royalkids.tracking;

/** The vehicle reply of gpsdroid.php (ApiService.getBusDetails). */
public class VehicleAndInboxData {
}
