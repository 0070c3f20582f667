/*
 * Snaps a RecyclerView with a LinearLayoutManager so that, once scrolling stops, the visible child
 * closest to a target coordinate is moved onto it. onScrollStateChanged uses the snapped flag to
 * remember that a drag or fling happened. On the next idle state it asks findCenterView for the
 * nearest child and smooth-scrolls by the gap between that child's centre and the target, along
 * the list's orientation.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterSnapScrollListener extends RecyclerView.OnScrollListener{

    /**
     * Starts true, so an idle state that follows no drag or fling does not scroll. It is cleared
     * by dragging or settling and set again after a snap.
     */
    private boolean snapped = true;
    private int targetCenter;

    public CenterSnapScrollListener(int targetCenter) {
        this.targetCenter = targetCenter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A target of 0 is replaced on the first state change, using the list's bounds along its
        // orientation.
        if (targetCenter == 0) {
            targetCenter = manager.getOrientation() == LinearLayoutManager.HORIZONTAL ?
                    (recyclerView.getLeft() + recyclerView.getRight()) / 2 :
                    (recyclerView.getTop() + recyclerView.getBottom()) / 2;
        }
        if (!snapped && newState == RecyclerView.SCROLL_STATE_IDLE) {
            View view = findCenterView(manager);
            int leftViewCenter;
            if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL)
                leftViewCenter = (view.getLeft() + view.getRight()) / 2;
            else
                leftViewCenter = (view.getTop() + view.getBottom()) / 2;
            // A positive value moves the content toward the start. For example, a child centre at
            // 300 with a target of 200 gives a scroll of 100, which shifts that child back by 100
            // pixels.
            int scroll = leftViewCenter - targetCenter;
            if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL)
                recyclerView.smoothScrollBy(scroll, 0);
            else
                recyclerView.smoothScrollBy(0, scroll);
            snapped = true;
        }
        // Checked after the idle branch, so any drag or fling arms the next idle state to snap.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
            snapped = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Walks the visible positions from the first one, keeping the child whose centre is nearest
     * the target. It stops at the first later child that is farther away than the best so far,
     * because distances fall and then rise along the list. For distances 120, 40 and 90, it
     * returns the second child.
     */
    private View findCenterView(LinearLayoutManager manager) {
        int minDistance = 0;
        View view = null;
        boolean found = true;
        for (int i = manager.findFirstVisibleItemPosition(); i <= manager.findLastVisibleItemPosition() && found; i++) {
            View v = manager.findViewByPosition(i);
            int viewCenter;
            if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL)
                viewCenter = (v.getLeft() + v.getRight()) / 2;
            else
                viewCenter = (v.getTop() + v.getBottom()) / 2;
            int distance = Math.abs(targetCenter - viewCenter);
            // The first visible child is always accepted, even though minDistance starts at 0.
            if (distance > minDistance && i != manager.findFirstVisibleItemPosition()) {
                found = false;
            } else {
                minDistance = distance;
                view = v;
            }
        }
        return view;
    }
}
