/*
 * Gives typed access to the news banner strip: a FrameLayout root and the RecyclerView inside it.
 * The layout has no variables and no observed fields, so there is nothing for a pass to write. The
 * constructor maps two slots, clears the root's tag, stores the binding on the root and requests a
 * pass that only resets the dirty flags. The RecyclerView is reached by id and exposed as a public
 * field for the code that configures it.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

/**
 * Binding of the news banner strip: the root and its horizontal list of banners, which the
 * adapter delegate fills itself. The layout declares no variables, so setVariable reports every id
 * as not set.
 */
public class PartialNewsBannerCatalogBinding extends ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView has no binding expression, so it is located by its id and placed in
        // slot 1 of the mapped array.
        sViewsWithIds.put(R.id.recycler_news_banners_catalog_view, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerNewsBannersCatalogView;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public PartialNewsBannerCatalogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A field count of zero means nothing is ever registered and onFieldChange never sees a
        // real slot.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Unlike the root, this view was found by id, so its tag is not cleared here.
        this.recyclerNewsBannersCatalogView = (android.support.v7.widget.RecyclerView) bindings[1];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The one bit stands for the whole layout; requestRebind schedules the pass
                // instead of running it at once.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns false for every id and keeps nothing, because no variable is declared.
            return variableSet = false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There is no case to match, since no field was registered, so any call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and reset happen under one lock, so a concurrent invalidateAll keeps its bit
            // for the next pass.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialNewsBannerCatalogBinding>inflate(inflater, R.layout.partial_news_banner_catalog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root's layout_ attributes do not become layout params
        // until the view is added to a container.
        return bind(inflater.inflate(R.layout.partial_news_banner_catalog, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root still tagged for this layout is accepted. A null tag, another layout's tag,
        // or a root already bound once, whose tag the constructor cleared, makes bind throw.
        if (!"layout/partial_news_banner_catalog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNewsBannerCatalogBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
