/*
 * Binds a PlaceholderItem to a placeholder comment row, which is a RelativeLayout root and a
 * TextView showing the item's text. The setter and the item's change callback set bits in
 * mDirtyFlags under the object lock and ask for a rebind. executeBindings later takes and clears
 * those bits, and it writes the text only when a relevant bit is set. Instances come from the
 * static inflate and bind factories, which end in the constructor, and the constructor marks
 * everything dirty so the first pass always writes the text.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem;

public class PartialPlaceholderCommentItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @Nullable
    private PlaceholderItem mPlaceholderItem;
    /**
     * Bit 1 marks the item as set or changed and bit 2 marks a full invalidation; the -1 start
     * value is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public PartialPlaceholderCommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 passed up is the number of observable fields this binding watches, matching the
        // single local id 0 used in setPlaceholderItem.
        super(bindingComponent, root, 1);
        // mapBindings walks the 2 bound views under root: index 0 is the root layout and index 1
        // is the text view.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout)bindings[0];
        // Each mapped view's tag is reset to null once the view has been found.
        this.mboundView0.setTag((Object)null);
        this.mboundView1 = (TextView)bindings[1];
        this.mboundView1.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning instead of OR-ing drops any pending bits, because bit 2 alone already
            // passes the mask 3 test in executeBindings.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 38 is accepted; any other id returns false, so the caller learns this
        // layout has no such variable.
        if (38 == variableId) {
            this.setPlaceholderItem((PlaceholderItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPlaceholderItem(@Nullable PlaceholderItem placeholderItem) {
        // Registers the item under local id 0, replacing any earlier registration, so its change
        // notifications reach onFieldChange.
        this.updateRegistration(0, placeholderItem);
        this.mPlaceholderItem = placeholderItem;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Nullable
    public PlaceholderItem getPlaceholderItem() {
        return this.mPlaceholderItem;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangePlaceholderItem((PlaceholderItem)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangePlaceholderItem(PlaceholderItem placeholderItem, int fieldId) {
        // Only field id 0 dirties the text; any other field id returns false and no rebind
        // follows.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are copied and cleared inside the lock, so a change that arrives during this
            // pass sets fresh bits and leads to a later rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PlaceholderItem placeholderItem = this.mPlaceholderItem;
        String textDescription = null;
        // Mask 3 covers bit 1 and bit 2. For example, after only setPlaceholderItem the flags are
        // 1, and 1 & 3 = 1, so the text is rewritten.
        long textDirty = dirtyFlags & 3L;
        // A null item leaves textDescription null, and that null is what gets written to the
        // TextView.
        if (textDirty != 0L && placeholderItem != null) {
            textDescription = placeholderItem.getText();
        }

        if (textDirty != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, textDescription);
        }

    }

    @NonNull
    public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialPlaceholderCommentItemBinding)DataBindingUtil.inflate(inflater, R.layout.partial_placeholder_comment_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root is not attached to any view group.
        return bind(inflater.inflate(R.layout.partial_placeholder_comment_item, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static PartialPlaceholderCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialPlaceholderCommentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must match this layout's tag; an untagged view or one from another layout
        // throws a RuntimeException.
        if (!"layout/partial_placeholder_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PartialPlaceholderCommentItemBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
