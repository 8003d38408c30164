// Stand-in for the Play services Tasks API OnCompleteListener (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
