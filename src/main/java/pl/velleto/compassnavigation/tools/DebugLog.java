package pl.velleto.compassnavigation.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.velleto.compassnavigation.App;

public final class DebugLog {
  public static final int logLevel = 0;

  static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

  /**
   * Every message goes to logcat at debug level under one fixed tag, so a single tag filter shows
   * them all. The last lines are also kept, timed, in App.logLines for bug reports.
   */
  public static void logDebug(String message) {
    Log.d("[abg]:r", message);
    System.arraycopy(App.logLines, 1, App.logLines, 0, App.logLines.length - 1);
    App.logLines[App.logLines.length - 1] = timeFormat.format(new Date()) + " " + message;
  }
}
