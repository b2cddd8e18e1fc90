/*
 * Groups two buttons, a button row and four text views, all assigned once by the constructor and
 * read through public final fields.
 */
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
     * The buttons share a type, and so do the four text views, so argument order alone decides
     * which view lands in which field.
     */
    public DetailLayoutBinding(ConstraintLayout root, Button primary, Button secondary, LinearLayout row, TextView title, TextView subtitle, TextView detail, TextView footer) {
        primaryButton = primary;
        secondaryButton = secondary;
        buttonRow = row;
        titleView = title;
        subtitleView = subtitle;
        detailView = detail;
        footerView = footer;
    }
}
