// Stand-in for the Play services Tasks API OnFailureListener (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
