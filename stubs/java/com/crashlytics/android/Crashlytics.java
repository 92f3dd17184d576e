package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves. It reports nothing;
 * it only lets the app's calls run.
 */
public class Crashlytics {
}
