// Stand-in for ScrollGalleryView (not the real library): a ViewPager of full-size ImageViews, each filled by
// its MediaInfo's loader; no thumbnail strip or zoom (the app hides thumbnails).
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends FrameLayout {

    private final List<MediaInfo> mediaList = new ArrayList<>();
    private final ViewPager viewPager;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView);
            // The success callback does nothing here, and loadThumbnail is never called, since
            // this stub keeps no thumbnail strip.
            mediaList.get(position).getLoader().loadMedia(container.getContext(), imageView, () -> { });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** This stand-in draws no thumbnail strip. */
    public ScrollGalleryView withHiddenThumbnails(boolean hidden) {
        return this;
    }

    /** This stand-in draws no thumbnail strip. */
    public ScrollGalleryView setThumbnailSize(int size) {
        return this;
    }

    /** This stand-in shows each page whole, without zoom. */
    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        return this;
    }

    /** Pages here are plain views, not fragments. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        mediaList.addAll(infos);
        adapter.notifyDataSetChanged();
        return this;
    }

    public ScrollGalleryView setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        return this;
    }

    public ScrollGalleryView addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
        return this;
    }
}
