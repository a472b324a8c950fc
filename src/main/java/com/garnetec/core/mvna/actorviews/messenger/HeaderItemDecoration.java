package com.garnetec.core.mvna.actorviews.messenger;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sticky item decoration.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Задержка скрытия заголовка.
     */
    private static final int HIDE_HEADER_AFTER_PERIOD_IN_MS = 1000;

    /**
     * Указывает, нужно ли скрывать заголовок.
     */
    private boolean needHideHeader = false;

    /**
     * Позиция верхнего элемента при последней отрисовке заголовка.
     */
    private int lastTopChildPosition = 0;

    /**
     * Обработчик скрытия заголовка.
     */
    private Handler hideHeaderHandler;

    private StickyHeaderInterface headerInterface;

    public HeaderItemDecoration(@Nonnull StickyHeaderInterface headerInterface) {
        this.headerInterface = headerInterface;
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        View topChild;
        int topChildPosition;

        // In a reversed LinearLayoutManager, the last visible adapter position is the one shown at
        // the top of the screen.
        if (parent.getLayoutManager() instanceof LinearLayoutManager
                && (((LinearLayoutManager) parent.getLayoutManager())).getReverseLayout()) {
            topChildPosition = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
        } else {
            topChild = parent.getChildAt(0);
            if (topChild == null) {
                return;
            }
            topChildPosition = parent.getChildAdapterPosition(topChild);
            if (topChildPosition == RecyclerView.NO_POSITION) {
                return;
            }
        }

        if (topChildPosition < 0) {
            return;
        }
        View currentHeader = getHeaderViewForItem(topChildPosition, parent);
        if (currentHeader == null) {
            return;
        }
        // The header is inflated fresh on every frame and never attached. It must be measured and
        // laid out here before its bounds or drawing mean anything.
        fixLayoutSize(parent, currentHeader);
        int dimension1 = currentHeader.getTop();
        int dimension2 = currentHeader.getBottom();
        // Finds the list row under the header's bottom edge, or else under its top edge. With no
        // row under either, nothing is drawn.
        View childInContact = getChildInContact(parent, dimension2);

        if (childInContact == null) {
            childInContact = getChildInContact(parent, dimension1);
            if (childInContact == null) {
                return;
            }
        }

        // When every item already fits on screen, the list cannot scroll, so no sticky header is
        // drawn.
        if (parent.getLayoutManager().getItemCount() == parent.getLayoutManager().getChildCount()) {
            return;
        }

        // A header row touching the sticky header pushes it upward, so the old header slides out
        // as the new one arrives.
        if (headerInterface.isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, currentHeader, childInContact);
            return;
        }

        // Each drawn frame restarts the one-second timer. The header therefore stays visible while
        // the list keeps redrawing, and hides one second after the last draw.
        if (!needHideHeader) {
            drawHeader(c, currentHeader);
            lastTopChildPosition = topChildPosition;
            if (hideHeaderHandler != null) {
                hideHeaderHandler.removeCallbacksAndMessages(null);
            }
            hideHeaderHandler = new Handler();
            hideHeaderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hideHeader is sent to the main looper, so the flag change and invalidation
                    // happen on the UI thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideHeader(parent);
                        }
                    });
                }
            }, HIDE_HEADER_AFTER_PERIOD_IN_MS);
        } else if (lastTopChildPosition != topChildPosition) {
            needHideHeader = false;
        }
    }

    @Nullable
    private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
        int headerPosition = headerInterface.getHeaderPositionForItem(itemPosition);

        // -1 from getHeaderPositionForItem means the item has no header.
        if (headerPosition == -1) {
            return null;
        } else {
            int layoutResId = headerInterface.getHeaderLayout(headerPosition);
            View header;
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // for ListDelegationAdapter the header is inflated via data binding
            if (parent.getAdapter() instanceof ListDelegationAdapter) {
                ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, layoutResId, parent, false);
                headerInterface.bindHeaderData(binding, headerPosition);
                header = binding.getRoot();
            } else {
                header = layoutInflater.inflate(layoutResId, parent, false);
                headerInterface.bindHeaderData(header, headerPosition);
            }

            return header;
        }
    }

    /**
     * Метод для отрисовки заголовка.
     * @param c
     * @param header
     */
    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void hideHeader(RecyclerView parent) {
        needHideHeader = true;
        parent.invalidate();
        parent.invalidateItemDecorations();
    }

    /**
     * Метод для смещения заголовка.
     * @param c
     * @param currentHeader
     * @param nextHeader
     */
    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Shifts the header up so its bottom meets the next header's top. For example, a next
        // header at top 30 and a header height of 48 draw the header at -18.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    private View getChildInContact(@Nonnull RecyclerView parent, int contactPoint) {
        View childInContact = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() >= contactPoint) {
                // Returns the first child, in child order, whose vertical span includes the point,
                // with both edges inclusive. Returns null when no child covers it.
                if (child.getTop() <= contactPoint) {
                    childInContact = child;
                    break;
                }
            }
        }
        return childInContact;
    }

    /**
     * Properly measures and layouts the top sticky header.
     *
     * @param parent ViewGroup: RecyclerView in this case.
     */
    private void fixLayoutSize(@Nonnull ViewGroup parent, @Nonnull View view) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Height is UNSPECIFIED so the header takes its own height. It is laid out at 0,0, which
        // makes getTop 0 and getBottom its measured height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Sticky header callbacks.
     */
    public interface StickyHeaderInterface {
        /**
         * This method gets called by {@link HeaderItemDecoration} to fetch the position of the header item in the adapter
         * that is used for (represents) item at specified position.
         *
         * @param itemPosition int. Adapter's position of the item for which to do the search of the position of the header item.
         * @return int. Position of the header item in the adapter.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * This method gets called by {@link HeaderItemDecoration} to get layout resource id for the header item at specified adapter's position.
         *
         * @param headerPosition int. Position of the header item in the adapter.
         * @return int. Layout resource id.
         */
        int getHeaderLayout(int headerPosition);

        /**
         * This method gets called by {@link HeaderItemDecoration} to setup the header View.
         *
         * @param headerView     View. Header view to update.
         * @param headerPosition int. Position of the header item in the adapter.
         */
        void bindHeaderData(View headerView, int headerPosition);

        /**
         * This method gets called by {@link HeaderItemDecoration} to setup the header View.
         *
         * @param binding        ViewDataBinding. Header view to update.
         * @param headerPosition int. Position of the header item in the adapter.
         */
        void bindHeaderData(ViewDataBinding binding, int headerPosition);

        /**
         * This method gets called by {@link HeaderItemDecoration} to verify whether the item represents a header.
         *
         * @param itemPosition int
         * @return true, if item at the specified adapter's position represents a header.
         */
        boolean isHeader(int itemPosition);
    }
}
