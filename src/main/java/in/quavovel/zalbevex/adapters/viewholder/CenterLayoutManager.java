/*
 * Lays out items in a horizontal, non-reversed list. Programmatic smooth scrolls stop with the
 * target item centred rather than aligned to an edge. On each horizontal scroll, and once after
 * every layout pass, it walks the visible children and sets each one's X and Y scale from its
 * distance to the list's centre.
 */
package in.quavovel.zalbevex.adapters.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;


public final class CenterLayoutManager extends LinearLayoutManager {
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // The nested CenterSmoothScroller puts the target item's centre on the list's centre.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The parent performs the actual scroll first; the return value is passed back unchanged
        // so RecyclerView sees the real distance consumed.
        int scrollRange = super.scrollHorizontallyBy(dx, recycler, state);
        float midpoint = getWidth() / 2f;
        float d0 = 0.0f;
        float d1 = midpoint;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            Intrinsics.checkNotNull(child);
            float childMidpoint =
                    (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
            // Distance from the child's centre to the list's centre, capped at half the width
            // (d1), so children far off-centre all get the same value.
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            float scale = 1 + (d - d0) * 0 / (d1 - d0);
            float scaleDown =
                    (float) 0.78;
            if (scale < 0.75) {
                scale = scaleDown;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);

            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrollRange;
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        /**
         * Returns the offset from the view's centre to the box's centre. For example, with a box
         * of 0..1000 and a view of 100..300 it gives 500 - 200 = 300, which moves the view so its
         * centre lands at 500; snapPreference is ignored.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        super.onLayoutChildren(recycler, state);
        // Scrolling by 0 leaves the list where it is but reruns the scaling loop, so freshly
        // laid-out children get their scale before any user scroll.
        scrollHorizontallyBy(0, recycler, state);
    }

    protected CenterLayoutManager() {
        super(null, HORIZONTAL, false);
    }
}
