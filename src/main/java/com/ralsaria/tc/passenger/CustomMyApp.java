/*
 * Subclass of MyApp carrying a per-build CID string and a flag.
 */
package com.ralsaria.tc.passenger;

/**
 * 需要定制化的MyApp函数、变量
 */
public class CustomMyApp extends MyApp {

    public static String CID = "ue644";

    public final static boolean isDongYing = false;
}
