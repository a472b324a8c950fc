/*
 * Binds the news page fragment layout to a news item, its parent NewsPageActor and a comments
 * view, and drives the comment controls plus two included comment partials from them. Setters and
 * observer callbacks OR bits into a shared dirty mask under the object lock and then request a
 * rebind. executeBindings later takes and clears that mask, pushes only the values whose bits are
 * set, and then runs the included bindings. The constructor maps the inflated views once and marks
 * everything dirty, so the first pass sets every bound value.
 */
package com.garnetec.core.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.controls.CommentsNestedScrollView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;

public class FragmentNewsPageActorBinding extends android.databinding.ViewDataBinding  {

    /**
     * Describes the two included layouts under the root. They fill binding slots 5 and 6 of the
     * 25-slot array built in the constructor.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slots in the bindings array for views that only need a field
     * reference. Slots 1 to 3 are absent here because those views carry binding expressions and
     * are found by tag instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(25);
        // Slot 0 is the root RelativeLayout that holds both includes. The name, slot and layout
        // arrays are parallel, so the delete indicator goes to slot 5 and the edit partial to slot
        // 6.
        sIncludes.setIncludes(0, 
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {5, 6},
            new int[] {com.garnetec.core.R.layout.partial_comments_delete_indicator,
                com.garnetec.core.R.layout.partial_comments_edit});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.app.R.id.frame_page_loading, 4);
        sViewsWithIds.put(com.garnetec.app.R.id.app_bar_layout, 7);
        sViewsWithIds.put(com.garnetec.app.R.id.collapsing_toolbar_layout, 8);
        sViewsWithIds.put(com.garnetec.app.R.id.image_header_background, 9);
        sViewsWithIds.put(com.garnetec.app.R.id.view_image_scrim, 10);
        sViewsWithIds.put(com.garnetec.app.R.id.include_internal_toolbar, 11);
        sViewsWithIds.put(com.garnetec.app.R.id.view_status_bar_shadow, 12);
        sViewsWithIds.put(com.garnetec.app.R.id.text_news_page_title, 13);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_news_page_published_at, 14);
        sViewsWithIds.put(com.garnetec.core.R.id.image_news_page_published_at, 15);
        sViewsWithIds.put(com.garnetec.app.R.id.text_news_page_published_at_time, 16);
        sViewsWithIds.put(com.garnetec.app.R.id.web_html_view, 17);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_attachment_layout, 18);
        sViewsWithIds.put(com.garnetec.app.R.id.flexbox_tags_container, 19);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_like_layout, 20);
        sViewsWithIds.put(com.garnetec.app.R.id.image_like_icon, 21);
        sViewsWithIds.put(com.garnetec.app.R.id.text_like_count, 22);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_view_count_layout, 23);
        sViewsWithIds.put(com.garnetec.app.R.id.text_read_count, 24);
    }
    // views
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;
    @NonNull
    public final CommentsRecyclerView commentsLayout;
    @NonNull
    public final FlexboxLayout flexboxTagsContainer;
    /**
     * Marked nullable, unlike the other views, so callers must check it before use.
     */
    @Nullable
    public final View framePageLoading;
    @NonNull
    public final SimpleDraweeView imageHeaderBackground;
    @NonNull
    public final ImageView imageLikeIcon;
    @NonNull
    public final ImageView imageNewsPagePublishedAt;
    @NonNull
    public final Toolbar includeInternalToolbar;
    @NonNull
    public final LinearLayout linearAttachmentLayout;
    @NonNull
    public final LinearLayout linearViewCountLayout;
    /**
     * The root RelativeLayout, kept privately only so its binding tag can be cleared in the
     * constructor.
     */
    @NonNull
    private final android.widget.RelativeLayout boundView0;
    /**
     * Its visibility follows the comments-enabled result, the same as commentsLayout.
     */
    @NonNull
    private final android.view.View boundView2;
    @NonNull
    public final CommentsNestedScrollView nestedScrollView;
    /**
     * The included bindings are nullable by annotation, yet invalidateAll, hasPendingBindings and
     * setLifecycleOwner call them without a check.
     */
    @Nullable
    public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;
    @Nullable
    public final PartialCommentsEditBinding partialCommentsEdit;
    // variables
    @Nullable
    private NewsCatalogItem mItem;
    @Nullable
    private CommentsRecyclerView mCommentsView;
    /**
     * The only variable registered for change observation, under local field id 1, so changes it
     * reports mark bit 0x2 without a setter call.
     */
    @Nullable
    private NewsPageActor mItemParent;

    @NonNull
    public final RelativeLayout relativeLikeLayout;
    @NonNull
    public final RelativeLayout relativeNewsPagePublishedAt;
    @NonNull
    public final TextView textLikeCount;
    @NonNull
    public final TextView textNewsPagePublishedAtTime;
    @NonNull
    public final TextView textNewsPageTitle;
    @NonNull
    public final TextView textReadCount;
    @NonNull
    public final ImageView viewImageScrim;
    @NonNull
    public final View viewStatusBarShadow;
    @NonNull
    public final android.webkit.WebView webHtmlView;
    /**
     * Bit layout: 0x1 edit partial changed, 0x2 itemParent, 0x4 delete indicator, 0x8 item, 0x10
     * commentsView, 0x20 full invalidation. It starts at -1 (all bits) and is reset to 0x20 by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;



    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, which discards pending bits. That loses nothing,
                // because 0x20 alone passes every mask tested in executeBindings.
                mDirtyFlags = 0x20L;
        }
        // The included bindings keep their own dirty state, so they must be invalidated separately
        // for a full refresh to reach them.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true if this binding or either included binding still has unapplied changes. The
     * local mask is checked under the lock that setters use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (partialCommentsDeleteIndicator.hasPendingBindings()) {
            return true;
        }
        if (partialCommentsEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a generic variable id to its typed setter: 25 to item, 15 to commentsView, 27 to
     * itemParent. It returns false for any other id so callers know the variable was not
     * recognised. A wrong value type fails with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((NewsCatalogItem) variable);
        }
        else if (15 == variableId) {
            setCommentsView((CommentsRecyclerView) variable);
        }
        else if (27 == variableId) {
            setItemParent((NewsPageActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item, marks bit 0x8, notifies property 25 and schedules a rebind. Setting null is
     * allowed and later hides the nested scroll view.
     */
    public void setItem(@Nullable NewsCatalogItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public NewsCatalogItem getItem() {
        return mItem;
    }
    public void setCommentsView(@Nullable CommentsRecyclerView commentsView) {
        this.mCommentsView = commentsView;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }
    /**
     * Same pattern as setItem with bit 0x2, but it also moves the change observer to the new
     * actor.
     */
    public void setItemParent(@Nullable NewsPageActor itemParent) {
        // Registration happens before the field is stored. Observation moves from any previous
        // actor to this one, and null drops observation on slot 1.
        updateRegistration(1, itemParent);
        this.mItemParent = itemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public NewsPageActor getItemParent() {
        return mItemParent;
    }

    /**
     * Forwards the lifecycle owner to both included bindings so they observe under the same
     * lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches observer callbacks by the local field id each observable was registered under.
     * Ids 0 and 2 are the included bindings and id 1 is itemParent, three slots in all, matching
     * the count passed to the super constructor. A true result means a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePartialCommentsEdit((PartialCommentsEditBinding) object, fieldId);
            case 1 :
                return onChangeItemParent((NewsPageActor) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only the all-properties signal marks the edit partial dirty; any other field id returns
     * false and triggers no rebind.
     */
    private boolean onChangePartialCommentsEdit(PartialCommentsEditBinding object, int fieldId) {
        if (fieldId == com.garnetec.core.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reacts only to the all-properties signal from the actor, setting the same 0x2 bit as
     * setItemParent. Changes to single properties are ignored here.
     */
    private boolean onChangeItemParent(NewsPageActor object, int fieldId) {
        if (fieldId == com.garnetec.core.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePartialCommentsDeleteIndicator(PartialCommentsDeleteIndicatorBinding object, int fieldId) {
        if (fieldId == com.garnetec.core.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes on the binding pass. The mask is copied and cleared under the lock,
     * so a setter that runs during this pass sets fresh bits and causes another pass rather than
     * being lost. The three variables are also read into locals once so that each pass works with
     * one consistent set of values.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String collectionName = null;
        com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
        boolean itemIsNull = false;
        int nestedScrollViewVisibility = 0;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        com.garnetec.core.mvna.navigationactors.NewsPageActor itemParent = mItemParent;
        java.lang.String itemParentCommentId = null;
        int itemDirtyFlagsVISIBLEGONE = 0;
        boolean itemSchemaIdEnableComment = false;
        int itemSchemaIdEnableCommentViewGONEVISIBLE = 0;
        java.lang.String itemId = null;
        boolean itemParentScrollToCommentOnOpen = false;

        // 0x28 tests the item bit or the full-invalidation bit. For example, after only setItem
        // the mask is 0x8: 0x8 & 0x28 runs this block, while 0x8 & 0x22 and 0x8 & 0x30 are zero
        // and skip the actor and comments-view blocks.
        if ((dirtyFlags & 0x28L) != 0) {



                if (item != null) {
                    // read item.collectionName
                    collectionName = item.getCollectionName();
                    // read item.id
                    itemId = item.getId();
                }


                // read item == null
                itemIsNull = item == null;
                // Records which way the null test went as extra bits in the local copy only. The
                // test inside repeats the outer one, so it always passes here.
                if((dirtyFlags & 0x28L) != 0) {
                    if(itemIsNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read item == null ? View.GONE : View.VISIBLE
                    nestedScrollViewVisibility = ((itemIsNull) ? (View.GONE) : (View.VISIBLE));


                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                itemSchemaIdEnableComment = CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
                // CommentsManager is asked even when item is null, in which case collectionName is
                // also null. The answer alone decides whether the comment list and boundView2 are
                // shown.
                if((dirtyFlags & 0x28L) != 0) {
                    if(itemSchemaIdEnableComment) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item) ? View.VISIBLE : View.GONE
                    itemSchemaIdEnableCommentViewGONEVISIBLE = ((itemSchemaIdEnableComment) ? (View.VISIBLE) : (View.GONE));
                    // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item) ? View.VISIBLE : View.GONE
                    itemDirtyFlagsVISIBLEGONE = ((itemSchemaIdEnableComment) ? (View.VISIBLE) : (View.GONE));
        }
        // Actor values are read only when the actor bit 0x2 or a full invalidation is pending. A
        // null actor leaves commentId null and scrollToCommentOnOpen false.
        if ((dirtyFlags & 0x22L) != 0) {

                if (itemParent != null) {
                    // read itemParent.commentId
                    itemParentCommentId = itemParent.getCommentId();
                    // read itemParent.scrollToCommentOnOpen
                    itemParentScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                }
        }
        // The writes below use the mask from the same snapshot as the reads above. The same
        // enabled flag drives both the visibility and the enabled state, so they cannot disagree.
        if ((dirtyFlags & 0x28L) != 0) {

            // A null item hides the whole nested scroll view, while the comments list itself is
            // hidden only when comments are disabled.
            this.commentsLayout.setVisibility(itemSchemaIdEnableCommentViewGONEVISIBLE);
            this.commentsLayout.setEnabledForItem(itemSchemaIdEnableComment);
            this.commentsLayout.setObjectId(itemId);
            this.commentsLayout.setSchemaId(collectionName);
            this.boundView2.setVisibility(itemDirtyFlagsVISIBLEGONE);
            this.nestedScrollView.setVisibility(nestedScrollViewVisibility);
            this.partialCommentsEdit.setItem(item);
        }
        // Runs on an actor change alone, so a new comment target or scroll request reaches the
        // list without resetting its item ids.
        if ((dirtyFlags & 0x22L) != 0) {

            this.commentsLayout.setCommentId(itemParentCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentScrollToCommentOnOpen);
        }
        // 0x30 means commentsView changed or everything is invalid. The same view is passed to
        // both partials so they act on the same comment list.
        if ((dirtyFlags & 0x30L) != 0) {

            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // Runs unconditionally so the partials apply any changes of their own, including those set
        // just above, within this same pass.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }

    /**
     * Takes an already inflated root whose tags let mapBindings find each bound view. The object
     * must not be used before invalidateAll at the end has marked it fully dirty.
     */
    public FragmentNewsPageActorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots, matching the local field ids 0 to 2 used by
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 3);
        // Fills a 25-entry array: tagged views in slots 0 to 3, included bindings in slots 5 and
        // 6, and id-mapped views by the indices in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[7];
        this.collapsingToolbarLayout = (CollapsingToolbarLayout) bindings[8];
        this.commentsLayout = (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[3];
        // Clearing the binding tag once the view is captured leaves the tag free for other uses
        // and keeps it out of later lookups.
        this.commentsLayout.setTag(null);
        this.flexboxTagsContainer = (com.google.android.flexbox.FlexboxLayout) bindings[19];
        this.framePageLoading = (View) bindings[4];
        this.imageHeaderBackground = (com.facebook.drawee.view.SimpleDraweeView) bindings[9];
        this.imageLikeIcon = (android.widget.ImageView) bindings[21];
        this.imageNewsPagePublishedAt = (android.widget.ImageView) bindings[15];
        this.includeInternalToolbar = (Toolbar) bindings[11];
        this.linearAttachmentLayout = (android.widget.LinearLayout) bindings[18];
        this.linearViewCountLayout = (android.widget.LinearLayout) bindings[23];
        this.boundView0 = (android.widget.RelativeLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView2 = (android.view.View) bindings[2];
        this.boundView2.setTag(null);
        this.nestedScrollView = (com.garnetec.core.controls.CommentsNestedScrollView) bindings[1];
        this.nestedScrollView.setTag(null);
        this.partialCommentsDeleteIndicator = (PartialCommentsDeleteIndicatorBinding) bindings[5];
        // Marks the partial as contained so its lifecycle and rebinding follow this binding.
        setContainedBinding(this.partialCommentsDeleteIndicator);
        this.partialCommentsEdit = (PartialCommentsEditBinding) bindings[6];
        setContainedBinding(this.partialCommentsEdit);

        this.relativeLikeLayout = (android.widget.RelativeLayout) bindings[20];
        this.relativeNewsPagePublishedAt = (android.widget.RelativeLayout) bindings[14];
        this.textLikeCount = (android.widget.TextView) bindings[22];
        this.textNewsPagePublishedAtTime = (android.widget.TextView) bindings[16];
        this.textNewsPageTitle = (android.widget.TextView) bindings[13];
        this.textReadCount = (android.widget.TextView) bindings[24];
        this.viewImageScrim = (android.widget.ImageView) bindings[10];
        this.viewStatusBarShadow = (android.view.View) bindings[12];
        this.webHtmlView = (android.webkit.WebView) bindings[17];
        // Tags the root with this binding so it can be retrieved from the view later.
        setRootTag(root);
        // Sets the dirty mask to 0x20 so the first executeBindings writes every bound value,
        // including when all variables are still null.
        invalidateAll();
    }

/**
 * Inflates through DataBindingUtil so the root gets its layout tag and the parent and attach
 * options are honoured, using the app-wide default component.
 */
@NonNull
    public static FragmentNewsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater
        , @Nullable android.view.ViewGroup root
        , boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());

    }

@NonNull
    public static FragmentNewsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater
        , @Nullable android.view.ViewGroup root
        , boolean attachToRoot
        , @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentNewsPageActorBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_news_page_actor, root, attachToRoot, bindingComponent);

    }

/**
 * Inflates with no parent, so layout parameters from a container are not applied.
 */
@NonNull
    public static FragmentNewsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater
        ) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());

    }

/**
 * Inflates detached and then binds through the tag check in bind.
 */
@NonNull
    public static FragmentNewsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater
        , @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_news_page_actor, null, false), bindingComponent);

    }

@NonNull
    public static FragmentNewsPageActorBinding bind(@NonNull android.view.View view
        ) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());

    }

/**
 * Wraps an existing view. It throws RuntimeException when the root tag is not this layout's tag,
 * which blocks binding a view from another layout or one without a tag.
 */
@NonNull
    public static FragmentNewsPageActorBinding bind(@NonNull android.view.View view
        , @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_news_page_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNewsPageActorBinding(bindingComponent, view);

    }

}
