// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics kit: a crash reporter that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
