/*
 * Binds a HeaderNotReadListItem to a header row by writing its title into the row's TextView. A
 * second FrameLayout is only exposed as a view reference and gets no bound value. Setting a
 * header, or a whole-object change notification from it, sets dirty bit 0x1, and invalidateAll
 * sets the full-rebind bit 0x2. executeBindings takes and clears those bits under the object lock,
 * then reads and applies the title only if either bit was set, so several changes before one
 * rebind become a single text update. Instances come from the static inflate and bind methods, and
 * the constructor maps the views and schedules the first full bind.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;

public class ItemHeaderNotReadMessageBinding extends ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // header_content has no bound value, so it is looked up by id and lands in slot 2 of the
        // three-slot bindings array read in the constructor.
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
    private HeaderNotReadListItem mHeader;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemHeaderNotReadMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.headerContent = (android.widget.FrameLayout) bindings[2];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag value with 0x2, so the first executeBindings writes
        // the title even if no header is ever set; the text is then null.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so a pending 0x1 is dropped, but 0x2 alone already passes the 0x3
     * mask in executeBindings and the title is still rewritten.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Stays true while any bit, the full-rebind bit included, waits for executeBindings to clear
     * it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 20 is accepted, and its value is cast to HeaderNotReadListItem, so another
     * type throws ClassCastException; any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (20 == variableId) {
            setHeader((HeaderNotReadListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registering slot 0 routes the header's later notifications to onFieldChange. The field is
     * stored and bit 0x1 set before the rebind is requested, so the rebind sees the new header. A
     * null header is accepted and later clears the text.
     */
    public void setHeader(@Nullable HeaderNotReadListItem Header) {
        updateRegistration(0, Header);
        this.mHeader = Header;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public HeaderNotReadListItem getHeader() {
        return mHeader;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((HeaderNotReadListItem) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the whole-object notification, marks the title dirty; a notification for
     * any single property returns false and starts no rebind.
     */
    private boolean onChangeHeader(HeaderNotReadListItem Header, int fieldId) {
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
        // Copying and zeroing in one locked step means a change that arrives during this pass sets
        // a fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String headerTitle = null;
        com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem header = mHeader;

        // Example: after construction and setHeader(h) the flags are 0x2 | 0x1 = 0x3, the title is
        // read from h and written, and the flags stay 0 until the next change.
        if ((dirtyFlags & 0x3L) != 0) {
            if (header != null) {
                // read header.title
                headerTitle = header.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, headerTitle);
        }
    }
    @NonNull
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemHeaderNotReadMessageBinding>inflate(inflater, com.garnetec.app.R.layout.item_header_not_read_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root gets no parent layout params, and then goes through
     * bind's tag check.
     */
    @NonNull
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.item_header_not_read_message, null, false), bindingComponent);
    }
    @NonNull
    public static ItemHeaderNotReadMessageBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A root whose tag is null or names another layout is rejected with a RuntimeException before
     * any view is mapped.
     */
    @NonNull
    public static ItemHeaderNotReadMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_header_not_read_message_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHeaderNotReadMessageBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): null
    flag mapping end*/
}
