/*
 * Feeds a RecyclerView with drawable resource ids from shots, one full-height ImageView per item.
 * onCreateViewHolder builds a bare ImageView in code, with no layout inflation. onBindViewHolder
 * only swaps its image, so holders are recycled freely across pages.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The watch-app screenshots of the Watch tab's carousel, one image per page.
 */
public final class ShotsAdapter extends RecyclerView.Adapter<ShotsAdapter.ShotHolder> {

    public final Context context;
    /**
     * The list is kept, not copied, and getItemCount reads its size at each call, so changing it
     * later needs a notify call on the adapter.
     */
    public final List<Integer> shots;

    public ShotsAdapter(Context context, List<Integer> shots) {
        this.context = context;
        this.shots = shots;
    }

    @Override
    public ShotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Taking the parent's width makes each item fill exactly one page. Before the first layout
        // that width is 0, so MATCH_PARENT is used instead.
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER keeps the whole screenshot visible, letterboxed, whatever the page's aspect.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ShotHolder(image);
    }

    @Override
    public void onBindViewHolder(ShotHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(shots.get(position));
    }

    @Override
    public int getItemCount() {
        return shots.size();
    }

    /**
     * The item view is the ImageView itself, which onBindViewHolder casts back.
     */
    public static final class ShotHolder extends RecyclerView.ViewHolder {
        public ShotHolder(ImageView view) {
            super(view);
        }
    }
}
