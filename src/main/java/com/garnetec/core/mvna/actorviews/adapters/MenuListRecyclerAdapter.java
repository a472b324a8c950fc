/*
 * Binds the list menu's rows through data binding, choosing one of three layouts per row from the
 * item's class. Sections get only their item, while menu items and the profile header also get the
 * MenuListActor so their bindings can send taps to it. setItems replaces all rows at once: it
 * copies the given entries and redraws everything.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Rows of the list menu. View types: 0 section title, 1 menu item, 2 profile header (the menu
 * view's decoration puts a margin above a section that follows an item).
 */
public class MenuListRecyclerAdapter extends RecyclerView.Adapter<MenuListRecyclerAdapter.BindingViewHolder> {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROFILE_HEADER = 2;

    private final MenuListActor menuListActor;
    /**
     * The adapter's own copy of the rows; the caller's list is not kept.
     */
    private final List<BaseMenuListItem> items = new LinkedList<>();

    public MenuListRecyclerAdapter(@Nonnull MenuListActor menuListActor) {
        this.menuListActor = menuListActor;
    }

    public void setItems(@Nonnull List<BaseMenuListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseMenuListItem item = items.get(position);
        // Classes are tested in this order; anything that is neither a Section nor a
        // ProfileHeaderMenuItem is drawn as a plain menu item.
        if (item instanceof MenuListActorObjects.Section) {
            return TYPE_SECTION;
        }
        if (item instanceof MenuListActorObjects.ProfileHeaderMenuItem) {
            return TYPE_PROFILE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the view type back to its layout: 0 is the section, 2 the profile header, and
        // anything else the item layout.
        int layoutId = viewType == TYPE_SECTION ? R.layout.partial_menu_list_section
                : viewType == TYPE_PROFILE_HEADER ? R.layout.partial_menu_list_profile_header
                : R.layout.partial_menu_list_item;
        return new BindingViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        BaseMenuListItem item = items.get(position);
        // Uses the same type test as onCreateViewHolder, so each binding receives the variables
        // its layout declares.
        switch (getItemViewType(position)) {
            case TYPE_SECTION:
                holder.binding.setVariable(BR.sectionItem, item);
                break;
            case TYPE_PROFILE_HEADER:
                holder.binding.setVariable(BR.profileHeader, item);
                holder.binding.setVariable(BR.menuListActor, menuListActor);
                break;
            default:
                holder.binding.setVariable(BR.menuItem, item);
                holder.binding.setVariable(BR.menuListActor, menuListActor);
                break;
        }
        // Applies the bindings now rather than on the next frame, so a recycled row never shows
        // its previous item's values.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BindingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept as the generic binding type, since the three layouts produce different binding
         * classes.
         */
        final ViewDataBinding binding;

        BindingViewHolder(@Nonnull ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
