/*
 * Holds the root FrameLayout and its ListView, resolved by the caller and fixed after
 * construction.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * The views of fragment_waypoints_predefined.
 */
public final class ListViewBinding {
    public final FrameLayout rootLayout;
    public final ListView listView;

    public ListViewBinding(FrameLayout root, ListView list) {
        rootLayout = root;
        listView = list;
    }
}
