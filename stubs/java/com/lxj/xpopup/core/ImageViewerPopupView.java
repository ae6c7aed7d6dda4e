// Stand-in for XPopup 2.x: a full-screen black viewer that pages through images loaded by an XPopupImageLoader; a tap closes it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private final List<?> urls;
    private final int startPosition;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader imageLoader;

    public ImageViewerPopupView(Context context, int position, List<?> urls,
                                OnSrcViewUpdateListener listener, XPopupImageLoader imageLoader) {
        super(context);
        this.urls = urls == null ? new ArrayList<>() : urls;
        this.startPosition = position;
        this.srcViewUpdateListener = listener;
        this.imageLoader = imageLoader;
    }

    @Override
    protected void onCreate() {
        FrameLayout content = (FrameLayout) getPopupContentView();
        content.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(getContext());
        TextView indicator = new TextView(getContext());
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are plain image views with no pinch or double-tap zoom, unlike XPopup,
                // whose viewer pages can be zoomed.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (imageLoader != null) imageLoader.loadImage(position, urls.get(position), image);
                image.setOnClickListener(v -> dismiss());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
            }
        });
        content.addView(pager);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        content.addView(indicator, lp);
        int position = Math.max(0, Math.min(startPosition, urls.size() - 1));
        pager.setCurrentItem(position, false);
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
