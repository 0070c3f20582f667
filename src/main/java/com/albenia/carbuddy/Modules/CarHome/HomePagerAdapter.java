/*
 * Supplies HomeCircleFragment pages to the home ViewPager and drives the scroll effects. The
 * titles set how many distinct circles there are. getCount reports a count many times larger, and
 * each fragment reduces its position modulo the circle count, so the carousel appears endless.
 * While the user drags, onPageScrolled blends the background of the activity's homeBackLayout
 * between the colors of the two visible pages. It also shrinks the outgoing circle and grows the
 * incoming one, finding each page's view through the tag the fragment pager gives its fragments.
 */
package com.albenia.carbuddy.Modules.CarHome;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private int pageCount;
    private String[] titles;
    private List<Integer> circleColors = new ArrayList<Integer>();
    private TLHomeWizardActivity activity;
    private String tag = getClass().getSimpleName();
    private LinearLayout indicatorLayout;
    private android.support.v4.app.FragmentManager fragmentManager;
    private ArgbEvaluator evaluator;

    public HomePagerAdapter(TLHomeWizardActivity activitySubType, FragmentManager fm, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.activity = activitySubType;
        this.indicatorLayout = activitySubType.homeBackLayout;
        this.titles = titles;
        // pageCount comes from the titles. The color array from resources must have at least that
        // many entries, or the loop below throws ArrayIndexOutOfBoundsException.
        pageCount = titles.length;
        int[] circleColorId = new int[pageCount];
        if (circleColorId.length > 0) {
            circleColorId = this.activity.getResources().getIntArray(R.array.homeCircleColorArray);
        }
        for (int i = 0; i < pageCount; i++) {
            if (i <= pageCount) {
                circleColors.add(circleColorId[i]);
            } else {
                circleColors.add(circleColorId[pageCount - 6]);
            }
        }

        evaluator = new ArgbEvaluator();
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), circleColors);
        colorAnimation.setDuration((pageCount - 1) * 10000000000l);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                indicatorLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
    }


    @Override
    public int getCount() {

        // The count comes from the activity's static circleCount rather than from titles.
        // Multiplying by 1000 repeats the same circles many times.
        return TLHomeWizardActivity.circleCount * 1000;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffSetPixels) {
        int nextPosition =   position + 1;
        // Colors are chosen modulo pageCount, so scrolling from the last circle to the first
        // blends smoothly. At offset 0.5 the color is halfway between the two.
        indicatorLayout.setBackgroundColor((Integer) evaluator.evaluate(positionOffset, circleColors.get(position % pageCount), circleColors.get((position + 1) % pageCount)));
        try {
            HomeCarouselLinearLayout currentCircle;
            HomeCarouselLinearLayout nextCircle;

            if (getPageView(position) != null) {
                currentCircle = (HomeCarouselLinearLayout) getPageView(position);

                if (currentCircle != null) {

                    // Scales move between 1 and 0.57 as the offset changes. At offset 0 the
                    // current circle is 1 and the next 0.57; at 0.5 both are 0.785; at 1 they have
                    // swapped.
                    currentCircle.setScaleBoth(1 - (positionOffset * 0.43f));
                }

            }
            if (getPageView(nextPosition) != null) {

                nextCircle = (HomeCarouselLinearLayout) getPageView(nextPosition);

                if (nextCircle != null) {

                    nextCircle.setScaleBoth(0.57f + (positionOffset * 0.43f));

                }
            }

        } catch (Throwable e) {
            // Errors during scaling are caught, so a failure on one page does not break the
            // scroll.
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public Fragment getItem(int position) {

        // Every page starts at 0.57, the small size, and takes its title from the titles array
        // modulo pageCount.
        return HomeCircleFragment.newInstance(activity, position, 0.57f, this.pageCount, titles[position % pageCount]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private String getSwitcherTag(int viewPagerId) {

        // Rebuilds the tag FragmentPagerAdapter gives each fragment, from the pager's view id and
        // the item id. Here the item id is the position, because getItemId is not overridden.
        return "android:switcher:" + activity.viewPager.getId() + ":" + viewPagerId;

    }

    private View getPageView(int position) {

        // Returns null when the page has no fragment yet or its view is gone, so the scroll code
        // skips that page.
        if (fragmentManager == null || position < 0) return null;
        Fragment fragment = fragmentManager.findFragmentByTag(getSwitcherTag(position));
        if (fragment == null || fragment.getView() == null) return null;
        return fragment.getView().findViewById(R.id.root);
    }
}
