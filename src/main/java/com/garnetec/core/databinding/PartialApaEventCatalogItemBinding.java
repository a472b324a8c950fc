/*
 * Binds a list-item layout whose root RelativeLayout wraps an included item layout, and forwards
 * this binding's item and item parent to the included binding. It also sets two fixed display
 * options on the included binding. Each setter ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under lock, pushes only the changed values into
 * the included binding, and runs that binding's pending work in the same pass. The parent object
 * is observed in slot 1, so its field-0 change marks it dirty again. The static inflate and bind
 * methods create instances, and bind checks the root view's tag first.
 */
package com.garnetec.core.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.app.R;

public class PartialApaEventCatalogItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Declares one include on the root view (index 0): layout partial_event_catalog_item goes
        // into binding slot 1, so mapBindings returns the included binding at bindings[1] instead
        // of a plain view.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0,
            new String[] {"partial_event_catalog_item"},
            new int[] {1},
            new int[] {R.layout.partial_event_catalog_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Binding of the included layout. It receives item, itemParent and the two constant options in
     * executeBindings, and it is executed through executeBindingsOn rather than on its own
     * schedule.
     */
    @Nullable
    public final com.garnetec.core.databinding.PartialEventCatalogItemBinding partialEventCatalogItem;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.EventCatalogItem mItem;
    /**
     * Held together with an observation in registration slot 1, so onChangeItemParent can flag it
     * when the parent reports field 0.
     */
    @Nullable
    private com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;

    // runtime flag id
    private long mDirtyFlags = -1;

    /**
     * Reserves 2 observable slots (0 and 1) and maps two bindings: the root at index 0 and the
     * included binding at index 1. mDirtyFlags starts at -1, but invalidateAll at the end replaces
     * it with the full-refresh bit, so the first pass binds everything.
     */
    public PartialApaEventCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind() checked, now that the root has been mapped.
        this.mboundView0.setTag(null);
        this.partialEventCatalogItem = (com.garnetec.core.databinding.PartialEventCatalogItemBinding) bindings[1];
        // Links the included binding to this one, whose executeBindings drives it.
        setContainedBinding(this.partialEventCatalogItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x8, the constant-options bit. Because the later masks
                // are 0xc and 0xa, 0x8 alone still passes every check: 0x8 & 0xc = 0x8 and 0x8 &
                // 0xa = 0x8.
                mDirtyFlags = 0x8L;
        }
        // The included binding is fully invalidated as well, so its own views refresh too.
        partialEventCatalogItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending when this binding has dirty bits or the included binding reports pending
        // work of its own.
        if (partialEventCatalogItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25: item, 27: itemParent
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.EventCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.EventCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x4 (item) is caught by the 0xc mask in executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.EventCatalogItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Moves the slot-1 observation from the old parent to the new one before storing it, so
        // only the current parent's changes reach onChangeItemParent.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x2 (itemParent) is caught by the 0xa mask.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same lifecycle owner to observe lifecycle-aware data.
        partialEventCatalogItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true asks for a rebind, and an unrecognised slot returns false. Slot 0 routes
        // to the included binding's handler and slot 1 to the parent's.
        switch (localFieldId) {
            case 0 :
                return onChangePartialEventCatalogItem((com.garnetec.core.databinding.PartialEventCatalogItemBinding) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangePartialEventCatalogItem(com.garnetec.core.databinding.PartialEventCatalogItemBinding PartialEventCatalogItem, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the included binding dirty (0x1); any other field id returns
            // false with no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Reuses bit 0x2, the same one setItemParent sets, so the next pass pushes
                        // itemParent into the included binding again.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the same lock means a setter running during this pass sets
        // its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.EventCatalogItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;

        // Mask 0xc covers item (0x4) or a full refresh (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            this.partialEventCatalogItem.setItem(item);
        }
        // Mask 0xa covers itemParent (0x2) or a full refresh (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            this.partialEventCatalogItem.setItemParent(itemParent);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.partialEventCatalogItem.setShowEventSpeakers(true);
            this.partialEventCatalogItem.setShowTags(false);
        }
        // Runs the included binding now, so its views reflect the values just pushed within this
        // same pass.
        executeBindingsOn(partialEventCatalogItem);
    }

    @NonNull
    public static PartialApaEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialApaEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves the binding class from the layout and returns it, which is cast
        // back here.
        return (PartialApaEventCatalogItemBinding) DataBindingUtil.inflate(inflater, R.layout.partial_apa_event_catalog_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialApaEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialApaEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind(), so the root tag check applies.
        return bind(inflater.inflate(R.layout.partial_apa_event_catalog_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialApaEventCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialApaEventCatalogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise a RuntimeException naming the actual
        // tag is thrown.
        if (!"layout/partial_apa_event_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialApaEventCatalogItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): partialEventCatalogItem
        flag 1 (0x2L): itemParent
        flag 2 (0x4L): item
        flag 3 (0x8L): null
    flag mapping end*/
}
