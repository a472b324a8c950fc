/*
 * Binds a menu section row to a MenuListActorObjects.Section: the title text view shows the
 * section's title and is shown or hidden by its showTitle flag. The divider view is looked up by
 * id and only exposed as a field. setSectionItem records bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the bits under the lock before
 * writing the text and its visibility. Instances come from the static inflate and bind methods,
 * and bind rejects a view whose tag is not this layout's.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

public class PartialMenuListSectionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The divider has no binding expression, so it is found by its view id and placed at
        // binding index 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_section_divider, 2);
    }
    // views
    @NonNull
    public final View viewSectionDivider;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    // variables
    @Nullable
    private MenuListActorObjects.Section mSectionItem;
    // OBJECT DIRTY FLAGS
    private long mDirtyFlags = -1L;

    public PartialMenuListSectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot, taken by setSectionItem as slot 0.
        super(bindingComponent, root, 1);
        // Index 0 is the root layout, 1 the title text and 2 the divider from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.viewSectionDivider = (View) bindings[2];
        setRootTag(root);
        // Replaces the -1L start value with the full-rebind bit, so the first pass writes the
        // title and its visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x2 is the full rebind; mask 0x3 in executeBindings includes it, so it
                // refreshes the title and visibility just as a new section item does.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 44 is accepted; any other id returns false without touching the item.
        if (44 == variableId) {
            setSectionItem((MenuListActorObjects.Section) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSectionItem(@Nullable MenuListActorObjects.Section SectionItem) {
        // Observing the item in slot 0 lets a change it reports set bit 0x1 through
        // onChangeSectionItem.
        updateRegistration(0, SectionItem);
        this.mSectionItem = SectionItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Nullable
    public MenuListActorObjects.Section getSectionItem() {
        return mSectionItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSectionItem((MenuListActorObjects.Section) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSectionItem(MenuListActorObjects.Section SectionItem, int fieldId) {
        // Field id 0 means the whole object changed; other field ids return false and leave the
        // flags alone.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags inside the same lock keeps any bit set during this pass for the next
        // one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sectionItemTitle = null;
        int sectionItemTitleVisibility = 0;
        boolean sectionItemShowTitle = false;
        MenuListActorObjects.Section sectionItem = mSectionItem;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item, showTitle stays false and title stays null, so the text is cleared
            // and hidden.
            if (sectionItem != null) {
                // read sectionItem.showTitle
                sectionItemShowTitle = sectionItem.getShowTitle();
                // read sectionItem.title
                sectionItemTitle = sectionItem.getTitle();
            }
        if((dirtyFlags & 0x3L) != 0) {
            if(sectionItemShowTitle) {
                        dirtyFlags |= 0x8L;
            }
            else {
                        dirtyFlags |= 0x4L;
            }
        }
                // Example: showTitle true gives View.VISIBLE; false gives View.GONE, so the hidden
                // title takes no space in the row.
                sectionItemTitleVisibility = (sectionItemShowTitle) ? View.VISIBLE : View.GONE;
        }
        // Text and visibility are written under the same mask, so they are always refreshed
        // together.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, sectionItemTitle);
            this.mboundView1.setVisibility(sectionItemTitleVisibility);
        }
    }
    // Methods
    @NonNull
    public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_menu_list_section, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialMenuListSectionBinding>inflate(inflater, com.garnetec.app.R.layout.partial_menu_list_section, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMenuListSectionBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListSectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/partial_menu_list_section_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMenuListSectionBinding(bindingComponent, view);
    }
}
