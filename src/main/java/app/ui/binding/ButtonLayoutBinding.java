/*
 * Holds fixed references to one constraint-layout root, an action button and two linear-layout
 * panels, all set once by the constructor.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonLayoutBinding {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final LinearLayout leftPanel, rightPanel;

    /**
     * Both panels share a type, so passing right before left compiles but swaps the panels.
     */
    public ButtonLayoutBinding(ConstraintLayout rootView, Button button, LinearLayout left, LinearLayout right) {
        root = rootView;
        actionButton = button;
        leftPanel = left;
        rightPanel = right;
    }
}
