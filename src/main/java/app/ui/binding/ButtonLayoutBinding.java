package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonLayoutBinding {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final LinearLayout leftPanel, rightPanel;

    /**
     * Both panels are LinearLayouts, so passing right before left compiles but swaps them.
     */
    public ButtonLayoutBinding(ConstraintLayout r, Button p, LinearLayout left, LinearLayout right) {
        root = r;
        actionButton = p;
        leftPanel = left;
        rightPanel = right;
    }
}
