// Stand-in for Firebase instance ids: the push service can't be had, so this install gets a
// token of its own, made once per process, and hands it on through play-services-tasks.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // The task is already complete and never fails, unlike Firebase's network-bound one.
        return Tasks.forResult(() -> token);
    }

    public String getToken() {
        return token;
    }
}
