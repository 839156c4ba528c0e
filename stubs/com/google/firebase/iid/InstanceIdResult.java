// Stand-in for Firebase's instance-id result (push tokens come from a service that can't be had).
package com.google.firebase.iid;

/**
 * Lacks Firebase's getId.
 */
public interface InstanceIdResult {

    String getToken();
}
