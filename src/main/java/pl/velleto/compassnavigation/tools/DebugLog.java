package pl.velleto.compassnavigation.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DebugLog {
  public static final int logLevel = 0;

  static {
    new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
  }

  /**
   * Every message goes to logcat at debug level under one fixed tag, so a single tag filter shows
   * them all.
   */
  public static void logDebug(String str) {
    Log.d("[abg]:r", str);
  }
}
