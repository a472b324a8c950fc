/*
 * Keeps one header row's text view in step with a HeaderListItem. setHeader registers the item as
 * observed in slot 0, marks it dirty and asks for a rebind. A later change event from the item
 * arrives through onFieldChange and marks the same bit. executeBindings then reads the title once
 * per pass and writes it to the text view, and a null header shows null text.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;

/**
 * Binds one date header row of the chat: the header's title goes into the single text view. Dirty
 * bits: 0x1 the header, 0x2 a full rebind.
 */
public class ItemHeaderMessageBinding extends ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // headerContent has no binding expression, so it is found by its id and stored in slot 2
        // of the mapped array rather than through a tag.
        sViewsWithIds.put(R.id.header_content, 2);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout headerContent;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // variables
    @Nullable
    private HeaderListItem mHeader;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemHeaderMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot: index 0 holds the header once setHeader registers it.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // Found by id through sViewsWithIds, so unlike the two tagged views below its tag is left
        // as it is.
        this.headerContent = (android.widget.FrameLayout) bindings[2];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces a full pass; executeBindings tests the mask 0x3, so the title is
                // rewritten even when no header bit is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 20 is the only variable this binding accepts; it is routed through setHeader so
        // registration and dirty marking happen as for a direct call, and any other id returns
        // false.
        if (20 == variableId) {
            setHeader((HeaderListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeader(@Nullable HeaderListItem Header) {
        // Moves the slot-0 listener from any previous header to this one, so events from the old
        // item no longer mark this row dirty; a null header leaves the slot unregistered.
        updateRegistration(0, Header);
        this.mHeader = Header;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 20 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public HeaderListItem getHeader() {
        return mHeader;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((HeaderListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeader(HeaderListItem Header, int fieldId) {
        // Only field id 0 marks the header dirty. Any other property id returns false and leaves
        // the text alone, so a title update must come as id 0 or through setHeader.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String headerTitle = null;
        HeaderListItem header = mHeader;

        // Mask 0x3 joins the header bit and the full-rebind bit. After setHeader the flags are
        // 0x1, 0x1 & 0x3 = 1, and the title is read; after invalidateAll they are 0x2, which also
        // passes.
        if ((dirtyFlags & 0x3L) != 0) {
                if (header != null) {
                    // read header.title
                    headerTitle = header.getTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // headerTitle is still null here when the header is null, so the text view is given
            // null rather than keeping the previous row's title.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, headerTitle);
        }
    }
    @NonNull
    public static ItemHeaderMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHeaderMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemHeaderMessageBinding>inflate(inflater, com.garnetec.app.R.layout.item_header_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemHeaderMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHeaderMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.item_header_message, null, false), bindingComponent);
    }
    @NonNull
    public static ItemHeaderMessageBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHeaderMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is null or belongs to another layout throws. The constructor clears
        // this tag, so the same view cannot be bound twice.
        if (!"layout/item_header_message_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHeaderMessageBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): null
    flag mapping end*/
}
