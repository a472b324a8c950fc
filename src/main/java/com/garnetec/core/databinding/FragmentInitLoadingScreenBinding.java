/*
 * Keeps a loading-screen progress bar in step with a navigation actor: the bar's maximum comes
 * from the actor's step count and its progress from the completed step. The constructor takes the
 * views by index from the root, then invalidateAll marks the binding dirty and schedules a pass.
 * Setting the actor, or a whole-object change notice from it, ORs bit 0x1 into mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the bits under the lock and writes both
 * values, and bind refuses any view whose tag is not this layout's tag.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnetec.app.R;
import com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor;

public class FragmentInitLoadingScreenBinding extends ViewDataBinding  {

    /**
     * Maps ids to slots 2 to 7 of the bindings array; slots 0 and 1 are not listed here and the
     * constructor takes them as the root layout and the progress bar.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_splash, 2);
        sViewsWithIds.put(R.id.relative_slide_show, 3);
        sViewsWithIds.put(R.id.pager_slide_show, 4);
        sViewsWithIds.put(R.id.tab_layout_slide_show, 5);
        sViewsWithIds.put(R.id.relative_progress_info, 6);
        sViewsWithIds.put(R.id.text_progress_text, 7);
    }
    // views
    @NonNull
    public final android.widget.ImageView imageSplash;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final ViewPager pagerSlideShow;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.RelativeLayout relativeProgressInfo;
    @NonNull
    public final android.widget.RelativeLayout relativeSlideShow;
    @NonNull
    public final android.support.design.widget.TabLayout tabLayoutSlideShow;
    @NonNull
    public final android.widget.TextView textProgressText;
    // variables
    @Nullable
    private InitLoadingScreenNavigationActor mNavigationActor;

    // runtime
    // status bit map
    private long mDirtyFlags = -0x1L;

    public FragmentInitLoadingScreenBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed fields; its only slot, 0, watches the navigation actor.
        super(bindingComponent, root, 1);
        // Eight slots, indices 0 to 7, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imageSplash = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pagerSlideShow = (ViewPager) bindings[4];
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.relativeProgressInfo = (android.widget.RelativeLayout) bindings[6];
        this.relativeSlideShow = (android.widget.RelativeLayout) bindings[3];
        this.tabLayoutSlideShow = (android.support.design.widget.TabLayout) bindings[5];
        this.textProgressText = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // Forces a first pass even with no actor set; with a null actor that pass sets max 0 and
        // progress 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs bit 0x2, which no variable owns; executeBindings tests
                // 0x3, so this bit alone refreshes the progress bar.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 37 is handled; any other id returns false so the caller learns it is
        // not handled here.
        if (37 == variableId) {
            setNavigationActor((InitLoadingScreenNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNavigationActor(@Nullable InitLoadingScreenNavigationActor NavigationActor) {
        // Moves the slot 0 watch from the previous actor to this one, or drops it for null, so the
        // new actor's change events reach onFieldChange case 0.
        updateRegistration(0, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Nullable
    public InitLoadingScreenNavigationActor getNavigationActor() {
        return mNavigationActor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((InitLoadingScreenNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActor(InitLoadingScreenNavigationActor NavigationActor, int fieldId) {
        // Only field id 0, a change of the whole object, marks the binding dirty; other field ids
        // return false and request no rebind, so a single-property notice is ignored here.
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
        // Copy and clear the bits in one locked step; a change arriving while the views are
        // written sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor navigationActor = mNavigationActor;
        int navigationActorCompleteStep = 0;
        int navigationActorStepsCount = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null actor leaves both values at 0. Example: an actor reporting 5 steps with 2
                // complete gives max 5 and progress 2.
                if (navigationActor != null) {
                    // read navigationActor.stepsCount
                    navigationActorStepsCount = navigationActor.getStepsCount();
                    // read navigationActor.completeStep
                    navigationActorCompleteStep = navigationActor.getCompleteStep();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Max is set before progress because ProgressBar clamps progress to the current max:
            // after a pass with max 0, setting progress 2 first would clamp it to 0.
            this.progressBar.setMax(navigationActorStepsCount);
            this.progressBar.setProgress(navigationActorCompleteStep);
        }
    }
    @NonNull
    public static FragmentInitLoadingScreenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentInitLoadingScreenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentInitLoadingScreenBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_init_loading_screen, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentInitLoadingScreenBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentInitLoadingScreenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_init_loading_screen, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentInitLoadingScreenBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentInitLoadingScreenBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // An untagged view also throws, and the message then shows null.
        if (!"layout/fragment_init_loading_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInitLoadingScreenBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): navigationActor
        flag 1 (0x2L): null
    flag mapping end*/
}
