/*
 * Stand-in for the viewbanner library's BannerView: a pager of images that moves on to the next
 * one every few seconds while auto scroll is on, and starts again after the last.
 */
package com.meldavel.viewbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private static final long SCROLL_DELAY = 3000;
    private final ViewPager viewPager;
    private ImagePageAdapter adapter;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, SCROLL_DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(ImagePageAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void startAutoScroll() {
        removeCallbacks(scroll);
        postDelayed(scroll, SCROLL_DELAY);
    }

    public void stopAutoScroll() {
        removeCallbacks(scroll);
    }
}
