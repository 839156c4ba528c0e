/*
 * Retrofit contract for the vehicle tracking service. Every call carries userName and password
 * itself, so the interface holds no login state.
 */
package com.welnonex.royalkids.rest;

import com.welnonex.royalkids.tracking.TrackingHMWrapper;
import com.welnonex.royalkids.tracking.TrackingVSWrapper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServiceTrack {

    @GET("LoginService")
    Call<TrackingVSWrapper> getReport(@Query("userName") String uname, @Query("password") String pwd);

    /**
     * VehicleService serves both live and history reports, told apart by action; history adds from
     * and to.
     */
    @GET("VehicleService")
    Call<TrackingVSWrapper> getLiveReport(@Query("userName") String uname, @Query("password") String pwd,
                                          @Query("action") String action, @Query("imeiNo") String imeiNo);

    @GET("VehicleService")
    Call<TrackingHMWrapper> collectHistory(@Query("userName") String uname, @Query("password") String pwd,
                                           @Query("action") String action, @Query("imeiNo") String imeiNo,
                                           @Query("from") String startDate, @Query("to") String endDate);
}
