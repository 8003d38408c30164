/*
 * Holds this application's custom permission name for receiving JPush messages.
 */
package com.ralsaria.tc.passenger;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE = "com.ralsaria.tc.passenger.sanhe.permission.JPUSH_MESSAGE";
    }
}
