/*
 * Runnable that shows the activity an info dialog saying GPS is not enabled in the watch settings.
 */
package pl.velleto.compassnavigation;

import pl.velleto.compassnavigation.tools.MessageDialogs;

public final class GpsWatchWarningTask implements Runnable {

    public final MainActivity activity;

    public GpsWatchWarningTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MessageDialogs.showInfoDialog(activity, activity.getString(R.string.gps_not_enabled_in_watch_settings));
    }
}
