package com.garnetec.core.mvna.actorviews.adapters.base;

import android.support.annotation.LayoutRes;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.delegates.CommonCatalogAdapterDelegate;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Adapter of the catalog lists. Each shown object is wrapped with the parent model in a
 * BaseCatalogListItem; a delegate per item class inflates its row layout and binds the item and
 * itemParent variables. With paging, a loading row stays below the items while more may follow.
 *
 * @param <ItemType>   class of the main rows
 * @param <ParentType> model that handles the rows' actions (an actor, or a view)
 */
public class BaseCatalogRecyclerAdapter<ItemType, ParentType> extends ListDelegationAdapter<List<BaseCatalogListItem>> {
    private final int itemLayoutId;
    private ParentType itemsParentModel;
    private BaseCatalogListItem loadingRow;
    private Object contextMenuItem;

    public BaseCatalogRecyclerAdapter(@Nonnull Class<ItemType> itemClass, @LayoutRes int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        setItems(new ArrayList<BaseCatalogListItem>());
        addItemType(itemClass, itemLayoutId);
        addItemType(InfiniteScrollItem.class, R.layout.partial_base_catalog_loading_item_indicator);
    }

    /**
     * Rows whose object is an instance of itemClass are shown with layoutId.
     */
    public void addItemType(@Nonnull Class itemClass, @LayoutRes int layoutId) {
        addDelegate(new CommonCatalogAdapterDelegate(itemClass, layoutId));
    }

    public void addDelegate(@Nonnull AdapterDelegate<List<BaseCatalogListItem>> delegate) {
        delegatesManager.addDelegate(delegate);
    }

    @LayoutRes
    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void setItemsParentModel(@Nullable ParentType itemsParentModel) {
        this.itemsParentModel = itemsParentModel;
    }

    /**
     * Appends the objects above the loading row.
     */
    public void addChildItems(@Nullable List<?> childItems) {
        if (childItems == null || childItems.isEmpty()) {
            return;
        }

        int position = getChildCount();
        List<BaseCatalogListItem> rows = new ArrayList<>();
        for (Object child : childItems) {
            rows.add(new BaseCatalogListItem(child, itemsParentModel));
        }
        items.addAll(position, rows);
        notifyItemRangeInserted(position, rows.size());
    }

    /**
     * Replaces all rows with the objects; the loading row is removed.
     */
    public void setChildItems(@Nullable List<?> childItems) {
        items.clear();
        loadingRow = null;
        if (childItems != null) {
            for (Object child : childItems) {
                items.add(new BaseCatalogListItem(child, itemsParentModel));
            }
        }
        notifyDataSetChanged();
    }

    public void clearChildItems() {
        setChildItems(null);
    }

    public void deleteItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Shows or hides the loading row under the items.
     */
    public void showLoading(boolean show) {
        if (show && loadingRow == null) {
            // The loading row's binding takes an actor as its parent, so another parent is left out.
            loadingRow = new BaseCatalogListItem(new InfiniteScrollItem(), itemsParentModel instanceof BaseNavigationActor ? itemsParentModel : null);
            items.add(loadingRow);
            notifyItemInserted(items.size() - 1);
        } else if (!show && loadingRow != null) {
            int position = items.indexOf(loadingRow);
            items.remove(loadingRow);
            loadingRow = null;
            if (position >= 0) {
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * The rows, with their shown objects and parent model.
     */
    @Override
    public List<BaseCatalogListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    public Object getContextMenuItem() {
        return contextMenuItem;
    }

    /**
     * Remembers the object whose context menu is open, for the menu's item handler.
     */
    public void setContextMenuItem(@Nullable Object contextMenuItem) {
        this.contextMenuItem = contextMenuItem;
    }

    private int getChildCount() {
        return loadingRow == null ? items.size() : items.size() - 1;
    }

    /**
     * The object of the loading row.
     */
    public static class InfiniteScrollItem {
    }
}
