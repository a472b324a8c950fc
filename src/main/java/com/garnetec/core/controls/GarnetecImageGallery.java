/*
 * setData copies the URLs and the appearance settings into fields, then installs a new
 * ImagesAdapter, which builds one Fresco image view per page from those fields. A page-change
 * listener, registered in the constructor, keeps selectedItem and reports real changes of page.
 * Each page's click listener reports that page's fixed position. Both listeners are read when the
 * event fires, so they can be set before or after setData.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Swipeable gallery of images given by URL, one page each, loaded by Fresco with a placeholder,
 * a progress image, a failure image and, when asked for, tap-to-retry. It tells its listeners
 * which page became the current one and which page was tapped.
 */
public class GarnetecImageGallery extends ViewPager {

    /**
     * Told when another page becomes the current one; positions are zero-based.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int oldItem, int newItem);
    }

    /**
     * Told when the image of a page is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int item);
    }

    /**
     * A private copy, so a later change to the caller's list does not alter the page count the
     * adapter reports.
     */
    private final List<String> urls = new ArrayList<>();
    private int placeholderResId;
    private int progressResId;
    private int failureResId;
    private boolean tapToRetryEnabled;
    private int retryResId;
    private ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;
    private OnSelectionChangedListener onImageSelectedListener;
    private OnItemClickListener onItemClickListener;
    /**
     * The last position seen by onPageSelected. setData resets it to 0, the page a new adapter
     * starts on.
     */
    private int selectedItem;

    public GarnetecImageGallery(@Nonnull Context context) {
        this(context, null);
    }

    public GarnetecImageGallery(@Nonnull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Compared with the previous position so that only real changes are reported.
                // Swiping from page 0 to page 1 reports (0, 1), while a selection of the page
                // already current reports nothing.
                int oldItem = selectedItem;
                selectedItem = position;
                if (onImageSelectedListener != null && oldItem != position) {
                    onImageSelectedListener.onSelectionChanged(oldItem, position);
                }
            }
        });
    }

    /**
     * Shows these images from the first one. The drawables stand in while an image loads
     * (placeholder and progress), when it fails, and as the retry image when a tap may load it
     * again; the scale type fits each loaded image into its page.
     */
    public void setData(@Nonnull List<String> urls, @DrawableRes int placeholderResId, @DrawableRes int progressResId,
                        @DrawableRes int failureResId, boolean tapToRetryEnabled, @DrawableRes int retryResId,
                        @Nonnull ScalingUtils.ScaleType scaleType) {
        this.urls.clear();
        this.urls.addAll(urls);
        this.placeholderResId = placeholderResId;
        this.progressResId = progressResId;
        this.failureResId = failureResId;
        this.tapToRetryEnabled = tapToRetryEnabled;
        this.retryResId = retryResId;
        this.scaleType = scaleType;
        // Reset before the new adapter is installed. Even if page 0 is then reported as selected,
        // oldItem is already 0, so going from page 3 to a new data set makes no (3, 0) call.
        selectedItem = 0;
        // A new adapter makes every page be created afresh with the new drawables, retry setting
        // and scale type.
        setAdapter(new ImagesAdapter());
    }

    public void setOnImageSelectedListener(@Nullable OnSelectionChangedListener listener) {
        this.onImageSelectedListener = listener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@Nonnull View view, @Nonnull Object object) {
            // Each page object is the image view that instantiateItem returns, so an identity
            // check is enough.
            return view == object;
        }

        @Nonnull
        @Override
        public Object instantiateItem(@Nonnull ViewGroup container, final int position) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(scaleType)
                    .setProgressBarImage(progressResId != 0 ? getResources().getDrawable(progressResId) : new ProgressBarDrawable());
            if (placeholderResId != 0) {
                builder.setPlaceholderImage(placeholderResId);
            }
            if (failureResId != 0) {
                builder.setFailureImage(failureResId);
            }
            // The retry image applies only with tap-to-retry on; a retry id passed with
            // tapToRetryEnabled false is ignored.
            if (tapToRetryEnabled && retryResId != 0) {
                builder.setRetryImage(retryResId);
            }
            GenericDraweeHierarchy hierarchy = builder.build();
            SimpleDraweeView imageView = new SimpleDraweeView(getContext(), hierarchy);
            // The controller's tap-to-retry flag matches the one that chose the retry image, so
            // tapping a failed image loads it again.
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(urls.get(position)))
                    .setTapToRetryEnabled(tapToRetryEnabled)
                    .build());
            // Each listener captures its own final position, so a tap reports that page's index
            // whatever page is current. The listener field is read at tap time.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // Each page fills the pager's whole area.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@Nonnull ViewGroup container, int position, @Nonnull Object object) {
            // Removes the view that instantiateItem added for this page; the ViewPager calls this
            // for pages it no longer keeps.
            container.removeView((View) object);
        }
    }
}
