/*
 * Handles the list of connected Wear OS nodes for a WatchMessenger. It takes the first node as the
 * watch, and if that node is nearby it reports event 707 and starts a capability lookup for the
 * watch app on reachable nodes, with success going to CapabilityListener. A null list, an empty
 * list or a first node that is not nearby reports 703 instead.
 */
package pl.velleto.compassnavigation;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

import pl.velleto.compassnavigation.tools.DebugLog;

public final class NodeDiscoveryListener implements OnSuccessListener {

    public final WatchMessenger owner;

    public NodeDiscoveryListener(WatchMessenger owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        List<Node> nodes = (List<Node>)result;
        if (nodes != null && nodes.size() > 0) {
            // The first node is stored even when it turns out not to be nearby and 703 is sent.
            owner.watchNode = nodes.get(0);
            if (owner.watchNode.isNearby()) {
                DebugLog.logDebug(new StringBuilder("[wco] discoverWearOSRemoteNodes() found Node name: ").append(owner.watchNode.getDisplayName()).toString());
                owner.sendEventToApp(707, null);
                // look for the watch app on reachable nodes
                Task capabilityTask = Wearable.getCapabilityClient(owner.context).getCapability("compassnavi_watch_app", CapabilityClient.FILTER_REACHABLE);
                capabilityTask.addOnSuccessListener(new CapabilityListener(owner));
                // A failed lookup is reported as 703, like a failed node lookup.
                capabilityTask.addOnFailureListener(new WearFailureListener(owner));
                capabilityTask.addOnCompleteListener(task -> { });
                return;
            }
        }
        owner.sendEventToApp(703, null);
    }
}
