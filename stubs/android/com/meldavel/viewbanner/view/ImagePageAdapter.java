/*
 * Stand-in for the viewbanner library's ImagePageAdapter: one image view a page; the app's
 * listener puts the picture of each position into it.
 */
package com.meldavel.viewbanner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePageAdapter extends PagerAdapter {
    private final Context context;
    private final int count;
    private ImagePageAdapterListener listener;

    public interface ImagePageAdapterListener {
        void dispalyImage(ImageView banner, int position);
    }

    public ImagePageAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void addImagePageAdapterListener(ImagePageAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (listener != null) {
            listener.dispalyImage(image, position);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
