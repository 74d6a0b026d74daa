// Stand-in for ViewPagerIndicator's CirclePageIndicator (the published build only takes the old
// support-library ViewPager): one small circle per page of an androidx ViewPager, the current one
// filled, redrawn when the page, the adapter or its data change.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library view, this one reads no XML attributes (radius, colours, centring, snap,
 * orientation) and handles no touches, so only the fixed defaults below apply.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only a page selection moves the fill, a whole page at a time; the library also
            // follows onPageScrolled and slides the fill during a swipe unless snap is set.
            invalidate();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            if (oldAdapter != null) {
                oldAdapter.unregisterDataSetObserver(dataObserver);
            }
            if (newAdapter != null) {
                newAdapter.registerDataSetObserver(dataObserver);
            }
            dataObserver.onChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The real view's defaults: 3dp circles, a white current page, light grey 1dp outlines.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFDDDDDD);
    }

    /**
     * The library throws IllegalStateException when the pager has no adapter and takes over the
     * pager's single page listener; here a missing adapter just draws nothing and the listeners
     * are added beside any others.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().unregisterDataSetObserver(dataObserver);
            }
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterListener);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Circles sit three radii apart, centre to centre.
        int count = getPageCount();
        float content = count == 0 ? 0 : 2 * radius + (count - 1) * 3 * radius + strokePaint.getStrokeWidth();
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(content);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float startX = (left + right - (count - 1) * 3 * radius) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * 3 * radius;
            if (i == current) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            // The outline goes over the fill, so the current circle shows on a white background too.
            canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
        }
    }
}
