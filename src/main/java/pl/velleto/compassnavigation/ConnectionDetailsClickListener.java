/*
 * Click handler that builds a plain-text summary of the watch link and shows it in an info dialog.
 * Under a heading it lists the watch model, whether the watch app is installed and whether the
 * watch is connected, each on its own line and using the localized yes and no strings.
 */
package pl.velleto.compassnavigation;

import android.view.View;

import com.google.android.gms.wearable.Node;

import pl.velleto.compassnavigation.tools.MessageDialogs;

public final class ConnectionDetailsClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ConnectionDetailsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StringBuilder builder = new StringBuilder(activity.getString(R.string.connection_details) + "\n");
        builder.append(activity.getString(R.string.watch_model)).append(": ");
        // Falls back to the no-data string when no watch node has been found yet.
        String watchModel =  activity.getString(R.string.no_data);
        // App.instance.watchConnection must be a WatchMessenger, or the cast throws. Values are read at click
        // time, and the dialog does not refresh afterwards.
        Node node = ((WatchMessenger)App.instance.watchConnection).watchNode;
        if (node != null) watchModel =  node.getDisplayName();
        builder.append(watchModel).append("\n");
        builder.append(activity.getString(R.string.installed)).append(" ").append(activity.getString(R.string.app_name)).append(": ");
        // The installed and connected flags come from the same WatchMessenger that supplies the
        // node.
        builder.append(((WatchMessenger)App.instance.watchConnection).installed ? activity.getString(R.string.cmd_yes) : activity.getString(R.string.cmd_no)).append("\n");
        builder.append(activity.getString(R.string.connected)).append(": ");
        String connectedText = ((WatchMessenger)App.instance.watchConnection).connected ? activity.getString(R.string.cmd_yes) : activity.getString(R.string.cmd_no);
        // The finished text is the heading, then the model, installed and connected lines, each
        // ending in a newline.
        String details = builder.append(connectedText).append("\n").toString();
        MessageDialogs.showInfoDialog(activity.activity, details);
    }
}
