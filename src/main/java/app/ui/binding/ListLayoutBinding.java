package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ListLayoutBinding {
    public final ConstraintLayout rootLayout;
    public final FrameLayout container;
    public final FloatingActionButton addButton, refreshButton;
    public final LinearLayout footerRow;
    public final ListView itemList;

    /**
     * Root comes last, unlike the field order. Both floating buttons share a type, so passing
     * refresh before add compiles but swaps them.
     */
    public ListLayoutBinding(FrameLayout c, FloatingActionButton a, FloatingActionButton ref,
                             LinearLayout f, ListView list, ConstraintLayout root) {
        container = c;
        addButton = a;
        refreshButton = ref;
        footerRow = f;
        itemList = list;
        rootLayout = root;
    }
}
