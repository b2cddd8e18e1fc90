/*
 * Draws one radius from the view centre toward the edge at the current angle, and animates it
 * through posts to a main-thread handler.
 */
package pl.velleto.compassnavigation.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A radar sweep: a line turning around the centre. Its owner posts updateRunnable on handler to
 * start it and removes it to stop it; each run turns the line and posts the next run.
 */
public class RadarView extends View {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public float angle;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // At 3 degrees per 40 ms tick the line turns 75 degrees a second, a full turn in 4.8
            // s; from 0, the modulo keeps angle between 0 and 357.
            angle = (angle + 3) % 360;
            invalidate();
            handler.postDelayed(this, 40);
        }
    };

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 0, 230, 118));
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Subtracting 90 puts angle 0 straight up, because screen y grows downward; angle 90 then
        // points right.
        double rad = Math.toRadians(angle - 90);
        // The end point is scaled by cx and cy separately, so on a view that is not square the tip
        // traces an ellipse touching the edges.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * cx, cy + (float) Math.sin(rad) * cy, paint);
    }
}
