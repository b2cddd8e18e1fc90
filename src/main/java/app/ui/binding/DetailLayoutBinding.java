package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DetailLayoutBinding {
    public final Button primaryButton, secondaryButton;
    public final LinearLayout buttonRow;
    public final TextView titleView, subtitleView, detailView, footerView;

    /**
     * Same-typed arguments swap silently: pass buttons as primary then secondary, and text views
     * as title, subtitle, detail, footer.
     */
    public DetailLayoutBinding(ConstraintLayout r, Button p, Button s, LinearLayout br, TextView t, TextView sv, TextView d, TextView f) {
        primaryButton = p;
        secondaryButton = s;
        buttonRow = br;
        titleView = t;
        subtitleView = sv;
        detailView = d;
        footerView = f;
    }
}
