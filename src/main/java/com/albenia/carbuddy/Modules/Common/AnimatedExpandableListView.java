/*
 * Expanding marks the group on the adapter for one animation period, so each child row bound in
 * that window runs a staggered fade-and-slide-in. Collapsing animates only those child rows of the
 * group that are already on screen, then collapses the group once the last animation has finished.
 * Both paths share rowAnimation and the two timing constants.
 */
package com.albenia.carbuddy.Modules.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with an animation: the child rows of an
 * opening group slide down and fade in one after another; those of a closing group slide up and
 * fade out before the group collapses. Needs an AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Milliseconds per row animation; also how long an expanded group stays marked on the adapter.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Milliseconds between neighbouring rows, so child 3 of an expanding group starts 90 ms late.
     */
    private static final int CHILD_DELAY = 30;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Other adapters are accepted, but with them expandGroupWithAnimation expands without
        // animating.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // Child rows bound while this is set start the expand animation.
            adapter.animatedGroup = groupPosition;
            // Clearing the mark stops rows bound later, for example while scrolling, from
            // replaying the entrance.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.animatedGroup = -1;
                }
            }, ANIMATION_DURATION);
        }
        // The mark is set first so the rows laid out for the opened group see it. A false result
        // means the group was already expanded.
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        final List<View> rows = new ArrayList<>();
        int first = getFirstVisiblePosition();
        // Maps each visible row's flat position to a packed position to find this group's child
        // rows.
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                rows.add(getChildAt(i));
            }
        }
        // When no child rows are visible, as when the group is closed or scrolled away, it
        // collapses at once.
        if (rows.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            // Reverse stagger with the bottom row first: 3 rows get offsets of 60, 30 and 0 ms.
            Animation animation = rowAnimation(false, (rows.size() - 1 - i) * CHILD_DELAY);
            // Keeps the rows faded after their animation ends, so they do not flash back before
            // the group collapses.
            animation.setFillAfter(true);
            row.startAnimation(animation);
        }
        // Waits for the latest-starting row to finish, so 3 rows give 250 + 2 * 30 = 310 ms.
        // Animations are cleared before collapsing so recycled views are not left faded.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (View row : rows) {
                    row.clearAnimation();
                }
                collapseGroup(groupPosition);
            }
        }, ANIMATION_DURATION + (rows.size() - 1) * CHILD_DELAY);
        // Returns true as soon as the collapse is scheduled, before the group has closed.
        return true;
    }

    /** Fade plus half a row of slide: down into place when in, up out of place when not. */
    private static Animation rowAnimation(boolean in, int startOffset) {
        int self = Animation.RELATIVE_TO_SELF;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        set.addAnimation(new TranslateAnimation(self, 0, self, 0, self, in ? -0.5f : 0, self, in ? 0 : -0.5f));
        set.setDuration(ANIMATION_DURATION);
        set.setStartOffset(startOffset);
        return set;
    }

    /**
     * Adapter for AnimatedExpandableListView: implement getRealChildView and getRealChildrenCount
     * instead of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Group whose rows animate when bound, or -1 for none; only the enclosing list view
         * changes it.
         */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Recycled views can keep an earlier animation, so the rows of other groups have it
            // cleared.
            if (groupPosition == animatedGroup) {
                view.startAnimation(rowAnimation(true, childPosition * CHILD_DELAY));
            } else if (view.getAnimation() != null) {
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
