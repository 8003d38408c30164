// Stand-in for the Play services ApiException (Google Play services are not on Maven Central); the Google branch is dead in this build.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
