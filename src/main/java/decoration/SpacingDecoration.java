/*
 * Draws page dots under a horizontal carousel and reserves a strip of height pixels below every
 * item for them. onDrawOver runs after the items are drawn and places count dots spacing apart,
 * centre to centre, centred across the list. The dot of the first visible position is filled and
 * the rest are outlined.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page dots under a horizontal carousel: one dot per item, spaced apart, the visible page's dot
 * filled and the others outlined. Leaves room for the dots below the items.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int radius, spacing, height;
    public final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG), inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpacingDecoration(int radius, int spacing, int height, int activeColor, int inactiveColor) {
        this.radius = radius;
        this.spacing = spacing;
        this.height = height;
        activePaint.setColor(activeColor);
        inactivePaint.setColor(inactiveColor);
        inactivePaint.setStyle(Paint.Style.STROKE);
        // The outline width grows with the radius: a radius of 6 gives 6 / 3 + 1 = 3 pixels.
        inactivePaint.setStrokeWidth(radius / 3f + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same bottom inset, which keeps the strip below the items free for
        // the dots.
        outRect.bottom = height;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // Requires a LinearLayoutManager. With no item shown the position is −1, so no dot is
        // filled.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Centres the row. With 3 items, spacing 20 and width 200, the first dot sits at (200 −
        // 40) / 2 = 80, then 100 and 120.
        float x = (parent.getWidth() - (count - 1) * spacing) / 2f;
        // Places the dots in the vertical middle of the reserved strip at the bottom.
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++, x += spacing) {
            canvas.drawCircle(x, y, radius, i == active ? activePaint : inactivePaint);
        }
    }
}
