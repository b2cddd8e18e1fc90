/*
 * Holds the watch screen's views, resolved by the caller and passed to the constructor, after
 * which they never change.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of fragment_watch.
 */
public final class WatchViewBinding {
    public final ConstraintLayout rootLayout;
    public final Button storeButton, webPageButton;
    public final Guideline verticalGuideline;
    public final RecyclerView screenshotList;
    public final ScrollView scrollView;
    public final TextView connectText, downloadHintText;

    /**
     * The two Buttons and two TextViews are positional pairs: store comes before webPage and
     * connect before downloadHint. The compiler cannot catch a swap within a pair.
     */
    public WatchViewBinding(ConstraintLayout root, Button store, Button webPage, Guideline vertical, RecyclerView list,
                            ScrollView scroll, TextView connect, TextView downloadHint) {
        rootLayout = root;
        storeButton = store;
        webPageButton = webPage;
        verticalGuideline = vertical;
        screenshotList = list;
        scrollView = scroll;
        connectText = connect;
        downloadHintText = downloadHint;
    }
}
