/*
 * Lists catalog items and puts a title row before each run of items that share a group title, with
 * a thin line drawn between rows. setRecyclerAdapter builds a GroupingRecyclerAdapter with the row
 * layout from the actor's childrenViewType and a separate layout for TitleGeneralCatalogItem rows.
 * The adapter keeps the group title of the last row across addChildItems calls, so a new page
 * continues the group the previous page ended with. setChildItems resets that title and builds the
 * list again through the same grouping path.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogActor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hierarchical catalog shown as a list. The row layout follows the actor's childrenViewType, and a
 * title row is put in wherever the group title of the rows changes.
 */
public class GeneralCatalogActorView extends BaseCatalogActorView<GeneralCatalogItem, GeneralCatalogActor> {

    @Override
    protected void setRecyclerAdapter() {
        // The item layout is the one named by the actor's childrenViewType.
        catalogRecyclerAdapter = new GroupingRecyclerAdapter(navigationActor.getChildrenViewType().getLayoutId());
        // Title rows are told apart by their class and get their own layout.
        catalogRecyclerAdapter.addItemType(TitleGeneralCatalogItem.class, R.layout.partial_general_catalog_title_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getCurrentActivity()));
    }

    /**
     * Pages arrive one after another, so the group title of the last shown row is kept to know
     * whether the next page starts a new group.
     */
    private static class GroupingRecyclerAdapter extends BaseCatalogRecyclerAdapter<GeneralCatalogItem, GeneralCatalogActor> {
        /**
         * Null at the start and after setChildItems. It carries over between addChildItems calls,
         * one per page.
         */
        private String lastGroupTitle;

        GroupingRecyclerAdapter(int itemLayoutId) {
            super(GeneralCatalogItem.class, itemLayoutId);
        }

        @Override
        public void addChildItems(@Nullable List<?> childItems) {
            if (childItems == null) {
                return;
            }
            // A new list is built with the title rows put in, and only that list is passed to the
            // base adapter.
            List<Object> rows = new ArrayList<>();
            for (Object child : childItems) {
                if (child instanceof GeneralCatalogItem) {
                    final String groupTitle = ((GeneralCatalogItem) child).getGroupTitle();
                    // For group titles A, A, B, null, B the rows are: title A, item, item, title
                    // B, item, item, title B, item. Children that are not GeneralCatalogItem pass
                    // through and leave lastGroupTitle unchanged.
                    if (groupTitle != null && !groupTitle.equals(lastGroupTitle)) {
                        TitleGeneralCatalogItem title = new TitleGeneralCatalogItem();
                        title.setGroupTitle(groupTitle);
                        rows.add(title);
                    }
                    // Assigned even when null, so an untitled item ends the group, and a later
                    // item with the same title gets a fresh title row.
                    lastGroupTitle = groupTitle;
                }
                rows.add(child);
            }
            super.addChildItems(rows);
        }

        @Override
        public void setChildItems(@Nullable List<?> childItems) {
            // Reset first, so the new list's first item gets its title row even if it matches the
            // last group of the old list.
            lastGroupTitle = null;
            // The base adapter is given null, and the rows are then added through addChildItems so
            // the new list is grouped as well.
            super.setChildItems(null);
            addChildItems(childItems);
        }
    }

    /**
     * A row of the hierarchical lists: a catalog item or a group title.
     */
    public interface GeneralCatalogRecyclerViewItem {
        @Nullable
        String getGroupTitle();
    }

    /**
     * The title row above a group of items.
     */
    public static class TitleGeneralCatalogItem implements GeneralCatalogRecyclerViewItem {
        private String groupTitle;

        @Nullable
        @Override
        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(@Nullable String groupTitle) {
            this.groupTitle = groupTitle;
        }
    }

    /**
     * A thin line between the rows.
     */
    public static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;

        public SimpleDividerItemDecoration(@Nonnull Context context) {
            paint.setColor(Color.LTGRAY);
            // The line is the display density rounded, at least 1 px, so about 1dp: a density of
            // 2.75 gives 3 px and 0.75 gives 1 px.
            height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Stops one short of the child count, so no line is drawn under the last visible row.
            // Each line is painted over the content at the child's bottom, with no offset reserved
            // for it.
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
