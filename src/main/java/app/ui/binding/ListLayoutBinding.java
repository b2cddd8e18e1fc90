package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ListLayoutBinding {
    public final ConstraintLayout progressLayout;
    public final FrameLayout container;
    public final FloatingActionButton addButton, refreshButton;
    public final LinearLayout emptyListLayout;
    public final ListView itemList;

    /**
     * Progress comes last, unlike the field order. Both floating buttons share a type, so passing
     * refresh before add compiles but swaps them.
     */
    public ListLayoutBinding(FrameLayout root, FloatingActionButton add, FloatingActionButton refresh,
                             LinearLayout emptyList, ListView list, ConstraintLayout progress) {
        container = root;
        addButton = add;
        refreshButton = refresh;
        emptyListLayout = emptyList;
        itemList = list;
        progressLayout = progress;
    }
}
