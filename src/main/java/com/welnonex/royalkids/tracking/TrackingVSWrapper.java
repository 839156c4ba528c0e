/*
 * Reply of the tracking service, used for both the vehicle list and the live lookup: a status
 * flag, a message and a list of Vehicle entries. VehicleStatusActivity treats a reply as usable
 * only when status is true and data is non-null and non-empty; otherwise it shows the message.
 */
package com.welnonex.royalkids.tracking;

import java.util.List;

/** The login and live vehicle reply of the tracking service (ApiServiceTrack). */
public class TrackingVSWrapper {

    private boolean status;
    private String message;
    private List<Vehicle> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Vehicle> getData() {
        return data;
    }

    /** One vehicle of the account and where it is now. */
    public static class Vehicle {

        /**
         * imeiNo is the key the live lookup sends back to the service, while vehicleNo is the
         * label the spinner shows.
         */
        private String imeiNo;
        private String vehicleNo;
        private String status;
        /**
         * speed and lastUpdate are strings; the activity adds " km/h" and "Updated " to them
         * without parsing.
         */
        private String speed;
        private String location;
        private String lastUpdate;

        public String getImeiNo() {
            return imeiNo;
        }

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getStatus() {
            return status;
        }

        public String getSpeed() {
            return speed;
        }

        public String getLocation() {
            return location;
        }

        public String getLastUpdate() {
            return lastUpdate;
        }
    }
}
