/*
 * Activity base that records itself as hostActivity once created and switches the window's
 * keep-screen-on flag.
 */
package pl.velleto.compassnavigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's AppCompat base: keeps the host activity and the keep-screen-on state.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity hostActivity;
    public boolean screenKeptOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only after super.onCreate, so the field is null before that point.
        hostActivity = this;
    }

    public final void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Records the requested state, so callers can read it without querying the window flags.
        screenKeptOn = keepOn;
    }
}
