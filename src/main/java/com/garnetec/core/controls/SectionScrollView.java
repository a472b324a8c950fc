/*
 * Builds a vertical, sectioned list inside a ScrollView without any view recycling. An adapter
 * supplies the section count, a container ViewGroup per section, and a header and items for each
 * section. Every holder is created, added and bound when the adapter is set or the data set
 * changes. All section containers go into one vertical LinearLayout, together with the spacer and
 * divider views between sections, and that layout is the scroll view's child. Created holders are
 * kept in childs so onDataChanged can rebind them in place. A selection set on the adapter is
 * scrolled toward the middle on the next window focus change.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garnetec.core.R;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SectionScrollView extends ScrollView {
    private static final String TAG = "SectionScrollView";

    /**
     * Maps section index to that section's holders, keyed by item index, with the header stored
     * under HEADER_POSITION (-1). onDataSetChanged rebuilds it and onDataChanged walks it.
     */
    private SparseArray<SparseArray<SectionScrollViewHolder>> childs = new SparseArray<>();

    /**
     * Zero, the default, means neither the divider line nor the spacer above it is added. It is
     * read while sections are built, so it must be set before setAdapter or onDataSetChanged to
     * take effect.
     */
    private int sectionDividerColor;

    private ViewGroup rootView;

    private SectionScrollViewAdapter adapter;

    /**
     * Pending one-shot scroll target, consumed and cleared by onWindowFocusChanged.
     */
    private ItemPositionTuple itemPositionToScroll;

    public SectionScrollView(Context context) {
        super(context);
    }

    public SectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SectionScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The root layout is created here, or earlier on first use by setAdapter or
        // setBackgroundColor. setAdapter, setBackground and setBackgroundColor all write into it.
        ensureRootView();
    }

    private void ensureRootView() {
        if (rootView == null) {
            rootView = createRootView();
            addView(rootView);
        }
    }

    /**
     * Only stores the target; the scroll itself waits for the next window focus change, when
     * screen locations of the laid-out holders can be read.
     */
    public void setPositionToScroll(@Nullable ItemPositionTuple position) {
        itemPositionToScroll = position;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The section position is used as an index into the sparse array; section indexes equal
        // their keys. The item position is looked up by key, so a header at index 0 is skipped.
        if (itemPositionToScroll != null &&
                itemPositionToScroll.getSectionPosition() >= 0 && itemPositionToScroll.getSectionPosition() < childs.size() &&
                itemPositionToScroll.getItemPosition() >= 0) {

            int sectionPosition = childs.keyAt(itemPositionToScroll.getSectionPosition());
            SparseArray<SectionScrollViewHolder> sectionHolders = childs.get(sectionPosition);
            SectionScrollViewHolder holder = sectionHolders.get(itemPositionToScroll.getItemPosition());
            int[] location = {0, 0};
            holder.getHolderView().getLocationOnScreen(location);
            // Example: holder at screen y 900, this view at y 100, scrollY 200 and bottom 1000
            // gives scrollTo(0, 900 - 100 + 200 - 500) = 500.
            int[] ownLocation = {0, 0};
            getLocationOnScreen(ownLocation);
            // Aims to bring the holder to about the middle. The screen position is first turned
            // into an offset within the scrolled content.
            scrollTo(0, location[1] - ownLocation[1] + getScrollY() - (getBottom() / 2));
            // Cleared so that later focus changes do not scroll again.
            itemPositionToScroll = null;
        }
    }

    /**
     * Full rebuild: every section, header and item is created and bound again. It needs both an
     * adapter and the root layout, which setAdapter provides.
     */
    public void onDataSetChanged() {
        removeChildsViews();
        childs.clear();
        createChildItems();
    }

    /**
     * Rebinds the existing holders in place without creating or removing views, so changes in
     * section or item counts since the last rebuild are not picked up here.
     */
    public void onDataChanged() {
        GarnetecLogger.logInfo(TAG, "onDataChanged:");
        GarnetecLogger.logInfo(TAG, "childs.size():" + childs.size());
        for (int i = 0; i < childs.size(); i++) {
            int sectionPosition = childs.keyAt(i);
            SparseArray<SectionScrollViewHolder> sectionChilds = childs.get(sectionPosition);
            GarnetecLogger.logInfo(TAG, "sectionChilds.size():" + sectionChilds.size());
            for (int j = 0; j < sectionChilds.size(); j++) {
                int key = sectionChilds.keyAt(j);
                SectionScrollViewHolder holder = sectionChilds.get(key);
                // Key -1 is HEADER_POSITION; sections whose header type was null have no such key.
                if (key == -1) {
                    GarnetecLogger.logInfo(TAG, "Call onBindHeaderViewHolder:");
                    GarnetecLogger.logInfo(TAG, "holder:" + holder);
                    GarnetecLogger.logInfo(TAG, "sectionPosition:" + sectionPosition);
                    adapter.onBindHeaderViewHolder(holder, sectionPosition);
                } else {
                    adapter.onBindItemViewHolder(holder, sectionPosition, key);
                }
            }
        }
    }

    /**
     * The adapter keeps a back-reference so that setSelectedItemPosition can rebind this view and
     * queue a scroll. The root layout is ensured first because the rebuild adds views into it.
     */
    public void setAdapter(@Nonnull SectionScrollViewAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setSectionScrollView(this);
        ensureRootView();
        onDataSetChanged();
    }

    ///
    /// Overrides
    ///
    @Override
    public void setBackgroundColor(int color) {
        ensureRootView();
        rootView.setBackgroundColor(color);
    }

    @Override
    public void setBackground(@Nonnull Drawable background) {
        // Calls made before the root layout exists, such as during construction, fall back to the
        // scroll view itself; later calls paint the root layout instead.
        if (rootView == null) {
            super.setBackground(background);
            return;
        }
        rootView.setBackground(background);
    }

    public void setSectionDividerColor(int color) {
        sectionDividerColor = color;
    }


    private void removeChildsViews() {
        for (int i = 0; i < childs.size(); i++) {
            int sectionPosition = childs.keyAt(i);
            SparseArray<SectionScrollViewHolder> sectionChilds = childs.get(sectionPosition);
            for (int j = 0; j < sectionChilds.size(); j++) {
                int key = sectionChilds.keyAt(j);
                SectionScrollViewHolder holder = sectionChilds.get(key);
            }
        }

        rootView.removeAllViews();
        rootView.removeAllViewsInLayout();
    }

    private void createChildItems() {

        // Sections are stored under keys 0 to getSectionCount() - 1, which the index-based lookup
        // in onWindowFocusChanged relies on.
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            ViewGroup sectionContainer = adapter.getSectionView(this, i);
            childs.put(i, new SparseArray<SectionScrollViewHolder>());
            // GridLayout containers get explicit layout params so the header spans the whole first
            // row.
            if (sectionContainer instanceof GridLayout) {
                addGridSectionHeader(sectionContainer, i);
            } else {
                addSectionHeader(sectionContainer, i);
            }
            addSectionItems(sectionContainer, i);
            rootView.addView(sectionContainer);
            // Separators go only between sections; with three sections they are added after
            // sections 0 and 1.
            if (i < adapter.getSectionCount() - 1) {
                // Both values become heights of full-width spacers: the first sits above the
                // divider in the current section's background color, the second below it in the
                // next section's color.
                int leftMargin = adapter.getSectionDividerMargin(this, i);
                int rightMargin = adapter.getSectionDividerMargin(this, i + 1);

                int currentSectionColor = adapter.getSectionBackgroundColor(this, i);
                int nextSectionColor = adapter.getSectionBackgroundColor(this, i + 1);

                // Without a divider color the first spacer is skipped too, but the second is still
                // added when its margin is positive.
                if (sectionDividerColor != 0) {
                    rootView.addView(createSectionMargin(leftMargin, currentSectionColor));
                    ViewGroup divider = createSectionDivider();
                    rootView.addView(divider);
                }
                if (rightMargin > 0) {
                    rootView.addView(createSectionMargin(rightMargin, nextSectionColor));
                }
            }
        }
    }

    private void addGridSectionHeader(@Nonnull ViewGroup sectionContainer, int sectionPosition) {
        // A null header type means the section has no header, and nothing is stored under
        // HEADER_POSITION for it.
        Integer headerType = adapter.getHeaderViewType(sectionPosition);
        if (headerType == null) {
            return;
        }

        SectionScrollViewHolder headerHolder = adapter.onCreateViewHolder(this, headerType);
        // The holder's view must be a ViewGroup here, otherwise this cast throws.
        ViewGroup headerView = (ViewGroup) headerHolder.getHolderView();

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = GridLayout.LayoutParams.MATCH_PARENT;
        params.width = GridLayout.LayoutParams.MATCH_PARENT;
        params.setGravity(Gravity.CENTER);
        // The header spans every column of row 0 and is centered in that row.
        params.columnSpec = GridLayout.spec(0, ((GridLayout) sectionContainer).getColumnCount());
        params.rowSpec = GridLayout.spec(0);
        headerView.setLayoutParams(params);

        sectionContainer.addView(headerView);
        // Stored under -1 so items keep keys 0 and up.
        childs.get(sectionPosition).put(ItemPositionTuple.HEADER_POSITION, headerHolder);
        adapter.onBindHeaderViewHolder(headerHolder, sectionPosition);
    }

    private void addSectionHeader(@Nonnull ViewGroup sectionContainer, int sectionPosition) {
        Integer headerType = adapter.getHeaderViewType(sectionPosition);
        if (headerType == null) {
            return;
        }

        SectionScrollViewHolder headerHolder = adapter.onCreateViewHolder(this, headerType);

        sectionContainer.addView(headerHolder.getHolderView());
        childs.get(sectionPosition).put(ItemPositionTuple.HEADER_POSITION, headerHolder);
        adapter.onBindHeaderViewHolder(headerHolder, sectionPosition);
    }

    private void addSectionItems(@Nonnull ViewGroup sectionContainer, int sectionPosition) {
        // Each item is created from its view type, added to the container, registered under its
        // index and then bound, so binding sees a view that is already in its section.
        for (int j = 0; j < adapter.getSectionItemCount(sectionPosition); j++) {
            SectionScrollViewHolder itemHolder = adapter.onCreateViewHolder(this, adapter.getItemViewType(sectionPosition, j));
            sectionContainer.addView(itemHolder.getHolderView());
            childs.get(sectionPosition).put(j, itemHolder);
            adapter.onBindItemViewHolder(itemHolder, sectionPosition, j);
        }
    }

    ///
    /// Create views
    ///
    @Nonnull
    private ViewGroup createRootView() {
        // MATCH_PARENT width with WRAP_CONTENT height lets the content grow past the scroll view
        // and become scrollable.
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return rootLayout;
    }

    @Nonnull
    private ViewGroup createSectionDivider() {
        ViewGroup divider = new RelativeLayout(getContext());
        ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        divider.setLayoutParams(dividerParams);

        View separatorLine = new View(getContext());

        // The divider height comes from a dimension resource, truncated to whole pixels.
        int heightInPixels = (int) getResources().getDimension(R.dimen.menu_section_divider_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightInPixels);
        params.setMargins(0, 0, 0, 0);
        separatorLine.setLayoutParams(params);
        separatorLine.setBackgroundColor(sectionDividerColor);

        divider.addView(separatorLine);
        return divider;
    }

    @Nonnull
    private View createSectionMargin(int margin, int color) {
        View space = new View(getContext());
        // Full-width spacer whose height is the given margin in pixels.
        space.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, margin));
        space.setBackgroundColor(color);
        return space;
    }

    ///
    /// Interfaces
    ///
    public static abstract class SectionScrollViewHolder {
        /**
         * The view created for one header or item; SectionScrollView adds it to a section
         * container and reads its screen location when scrolling to it.
         */
        private View holderView;
        private ItemPositionTuple itemPositionTuple;

        public SectionScrollViewHolder(@Nonnull View view) {
            holderView = view;
        }

        @Nonnull
        public View getHolderView() {
            return holderView;
        }

        public void setItemPositionTuple(@Nonnull ItemPositionTuple tuple) {
            this.itemPositionTuple = tuple;
        }

        @Nonnull
        public ItemPositionTuple getItemPositionTuple() {
            return this.itemPositionTuple;
        }

        public abstract void setShowDivider(boolean value);
    }

    public static abstract class SectionScrollViewAdapter<T extends SectionScrollViewHolder> {
        /**
         * Listeners are called in the order they were added, and one added twice is called twice.
         */
        private List<OnClickClosure> onClickListeners = new LinkedList<>();

        protected SectionScrollView sectionScrollView;
        protected ItemPositionTuple selectedItemPosition;

        /**
         * Once attached to a view, rebinds every holder so the new selection can be shown, and
         * queues a scroll to it. Passing null clears both the selection and any pending scroll.
         */
        public void setSelectedItemPosition(@Nullable ItemPositionTuple selectedItemPosition) {
            this.selectedItemPosition = selectedItemPosition;
            if (sectionScrollView != null) {
                sectionScrollView.onDataChanged();
                sectionScrollView.setPositionToScroll(selectedItemPosition);
            }
        }

        public void setSectionScrollView(@Nonnull SectionScrollView sectionScrollView) {
            this.sectionScrollView = sectionScrollView;
        }

        public void addOnClickListener(@Nonnull OnClickClosure listener) {
            onClickListeners.add(listener);
        }

        /**
         * The overload is picked by the argument's static type: a tuple typed as ItemPositionTuple
         * goes to onItemClick, but the same tuple held in an Object variable goes to
         * onActionClick.
         */
        protected void notifyOnClickListeners(@Nonnull ItemPositionTuple args) {
            for (OnClickClosure listener : onClickListeners) {
                listener.onItemClick(args);
            }
        }

        protected void notifyOnClickListeners(@Nonnull Object args) {
            for (OnClickClosure listener : onClickListeners) {
                listener.onActionClick(args);
            }
        }

        @Nullable
        public ItemPositionTuple getSelectedItemPosition() {
            return this.selectedItemPosition;
        }

        public abstract int getSectionCount();

        public abstract int getSectionItemCount(int position);

        /**
         * Returning null means the section gets no header.
         */
        public abstract @Nullable
        Integer getHeaderViewType(int position);

        public abstract int getItemViewType(int sectionPosition, int itemPosition);

        @Nonnull
        public abstract SectionScrollViewHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType);

        public abstract void onBindHeaderViewHolder(@Nonnull T holder, int sectionPosition);

        public abstract void onBindItemViewHolder(@Nonnull T holder, int sectionPosition, int itemPosition);


        /**
         * The returned container is added straight into the root layout, so it must not already
         * have a parent.
         */
        @Nonnull
        public abstract ViewGroup getSectionView(@Nonnull ViewGroup root, int position);

        /**
         * Used as a pixel height for the spacer views around the divider that follows a section.
         */
        @Nonnull
        public abstract int getSectionDividerMargin(@Nonnull ViewGroup root, int position);

        @Nonnull
        public abstract int getSectionBackgroundColor(@Nonnull ViewGroup root, int position);
    }

    public static class ItemPositionTuple {
        /**
         * Key for a section's header in the holder maps; items use 0 and up.
         */
        public final static int HEADER_POSITION = -1;

        private int sectionPosition;
        private int itemPosition;

        public ItemPositionTuple(int sectionPosition, int itemPosition) {
            this.sectionPosition = sectionPosition;
            this.itemPosition = itemPosition;
        }

        public int getSectionPosition() {
            return sectionPosition;
        }

        public int getItemPosition() {
            return itemPosition;
        }
    }

    /**
     * onItemClick receives positions from the adapter's tuple overload, and onActionClick receives
     * any other payload from the Object overload.
     */
    public interface OnClickClosure<ActionT> {
        void onItemClick(@Nonnull ItemPositionTuple itemPosition);
        void onActionClick(ActionT args);
    }
}
