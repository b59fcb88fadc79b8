// Stand-in for com.google.firebase.iid.InstanceIdResult of the Firebase push service: the
// device's push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
