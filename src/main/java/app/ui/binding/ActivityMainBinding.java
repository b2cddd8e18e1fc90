/*
 * Holds references to the main activity layout's views, each set once in the constructor and never
 * changed. Nothing here looks views up: the caller resolves each one from the inflated layout and
 * passes it in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The views of activity_main.
 */
public final class ActivityMainBinding {
    public final CoordinatorLayout rootLayout;
    public final AppBarLayout actionBar;
    public final ConstraintLayout bottomNaviContainer;
    public final View decorationLine;
    public final LinearLayout layoutConnectionState;
    public final BottomNavigationView navigationView;
    public final Toolbar toolbar;
    public final TextView deviceNameView;

    /**
     * Arguments are positional. A swap compiles whenever the types fit, for example any View is
     * accepted for line, so a call must follow this exact order.
     */
    public ActivityMainBinding(CoordinatorLayout root, AppBarLayout bar, ConstraintLayout bottom, View line,
                               LinearLayout connection, BottomNavigationView nav, Toolbar toolbar, TextView deviceName) {
        rootLayout = root;
        actionBar = bar;
        bottomNaviContainer = bottom;
        decorationLine = line;
        layoutConnectionState = connection;
        navigationView = nav;
        this.toolbar = toolbar;
        deviceNameView = deviceName;
    }
}
