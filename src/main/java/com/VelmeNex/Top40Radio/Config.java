package com.VelmeNex.Top40Radio;

/**
 * Static per process; Radio.launch resets it before each test's screen.
 */
public class Config {
    // set by MyService while it plays, read by RadioActivity
    public static boolean isServiceRunning = false;
}
