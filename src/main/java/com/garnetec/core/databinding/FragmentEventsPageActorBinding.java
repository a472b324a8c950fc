/*
 * Binds the events page fragment layout to three variables: an event catalog item, the page actor
 * that owns it, and a comments view. The constructor pulls every view out of the inflated tree
 * into fields. Each setter stores its value, sets a dirty bit and asks for a rebind.
 * executeBindings then takes and clears those bits under a lock and updates only the views whose
 * inputs changed. It also forwards values to two included comment layouts and rebinds them in the
 * same pass, and a click on the comments header is passed to the page actor.
 */
package com.garnetec.core.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.utilities.comments.CommentsManager;

/**
 * Implements the click listener stub so that the shared OnClickListener created in the constructor
 * calls back into _internalCallbackOnClick, passing the source id it was built with.
 */
public class FragmentEventsPageActorBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    /**
     * Describes the included layouts: the root, slot 0, holds the delete-indicator and edit
     * partials, whose bindings land in slots 11 and 12 of the bindings array.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to bindings-array slots for views that have an id but no binding expression.
     * Slots 7 to 39 are filled this way; slots 0 to 6 come from binding tags instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 40 must match the slot count passed to mapBindings in the constructor, because
        // the highest slot used is 39.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(40);
        // Index 0 is the layout root. The names, slots and layout ids must stay in the same order
        // so that each partial's binding lands in the slot cast below.
        sIncludes.setIncludes(0,
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {11, 12},
            new int[] {R.layout.partial_comments_delete_indicator, R.layout.partial_comments_edit});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.app.R.id.include_internal_toolbar, 7);
        sViewsWithIds.put(com.garnetec.app.R.id.frame_page_loading, 8);
        sViewsWithIds.put(com.garnetec.app.R.id.image_toolbar_shadow, 9);
        sViewsWithIds.put(com.garnetec.app.R.id.refresh_panel_layout, 10);
        sViewsWithIds.put(com.garnetec.app.R.id.nested_scroll_view, 13);
        sViewsWithIds.put(com.garnetec.app.R.id.simpledrawee_event_logo, 14);
        sViewsWithIds.put(com.garnetec.app.R.id.text_event_title, 15);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_event_info, 16);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_event_time, 17);
        sViewsWithIds.put(R.id.image_event_time, 18);
        sViewsWithIds.put(com.garnetec.app.R.id.text_event_time, 19);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_event_area, 20);
        sViewsWithIds.put(R.id.image_event_area, 21);
        sViewsWithIds.put(com.garnetec.app.R.id.text_event_area, 22);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_action_container, 23);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_like_layout, 24);
        sViewsWithIds.put(com.garnetec.app.R.id.image_like_icon, 25);
        sViewsWithIds.put(com.garnetec.app.R.id.text_like_count, 26);
        sViewsWithIds.put(R.id.image_comments_icon, 27);
        sViewsWithIds.put(com.garnetec.app.R.id.web_html_view, 28);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_event_read_more, 29);
        sViewsWithIds.put(com.garnetec.app.R.id.text_read_more, 30);
        sViewsWithIds.put(com.garnetec.app.R.id.flexbox_tags_container, 31);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_event_contacts, 32);
        sViewsWithIds.put(com.garnetec.app.R.id.text_speakers_title, 33);
        sViewsWithIds.put(com.garnetec.app.R.id.recycler_event_contacts_container, 34);
        sViewsWithIds.put(com.garnetec.app.R.id.text_show_all_contacts, 35);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_event_child_events, 36);
        sViewsWithIds.put(com.garnetec.app.R.id.recycler_event_child_events_container, 37);
        sViewsWithIds.put(com.garnetec.app.R.id.text_show_all_events, 38);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_comments_container, 39);
    }
    // views
    @Nullable
    public final android.view.View framePageLoading;
    @NonNull
    public final com.garnetec.core.controls.comments.CommentsRecyclerView commentsLayout;
    @NonNull
    public final com.google.android.flexbox.FlexboxLayout flexboxTagsContainer;
    @NonNull
    public final android.widget.ImageView imageCommentsIcon;
    @NonNull
    public final android.widget.ImageView imageEventArea;
    @NonNull
    public final android.widget.ImageView imageEventTime;
    @NonNull
    public final android.widget.ImageView imageLikeIcon;
    @Nullable
    public final android.view.View imageToolbarShadow;
    @Nullable
    public final android.view.View includeInternalToolbar;
    @NonNull
    public final android.widget.LinearLayout linearEventArea;
    @NonNull
    public final android.widget.LinearLayout linearEventTime;
    @NonNull
    public final com.garnetec.core.controls.CommentsNestedScrollView nestedScrollView;
    @Nullable
    public final com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;
    @Nullable
    public final com.garnetec.core.databinding.PartialCommentsEditBinding partialCommentsEdit;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerEventChildEventsContainer;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerEventContactsContainer;
    @Nullable
    public final android.view.View refreshPanelLayout;
    @NonNull
    public final android.widget.RelativeLayout relativeActionContainer;
    @NonNull
    public final android.widget.RelativeLayout relativeCommentsContainer;
    @NonNull
    public final android.widget.RelativeLayout relativeEventChildEvents;
    @NonNull
    public final android.widget.RelativeLayout relativeEventContacts;
    @NonNull
    public final android.widget.RelativeLayout relativeEventInfo;
    @NonNull
    public final android.widget.RelativeLayout relativeEventReadMore;
    @NonNull
    public final android.widget.RelativeLayout relativeLikeLayout;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeEventLogo;
    @NonNull
    public final android.widget.TextView textCommentsTitle;
    @NonNull
    public final android.widget.TextView textEventArea;
    @NonNull
    public final android.widget.TextView textEventTime;
    @NonNull
    public final android.widget.TextView textEventTitle;
    @NonNull
    public final android.widget.TextView textLikeCount;
    @NonNull
    public final android.widget.TextView textReadMore;
    @NonNull
    public final android.widget.TextView textShowAllContacts;
    @NonNull
    public final android.widget.TextView textShowAllEvents;
    @NonNull
    public final android.widget.TextView textSpeakersTitle;
    @NonNull
    public final android.webkit.WebView webHtmlView;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.EventCatalogItem mItem;
    @Nullable
    private com.garnetec.core.controls.comments.CommentsRecyclerView mCommentsView;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.EventsPageActor mItemParent;
    /**
     * Bit layout: 0x1 edit partial changed, 0x2 item parent, 0x4 delete-indicator partial, 0x8
     * item, 0x10 comments view, 0x20 full invalidation. Higher bits are set only inside one
     * executeBindings pass to record branch outcomes. The constructor's invalidateAll replaces
     * this starting value with 0x20.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    public final android.widget.TextView textStatusButton;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Needs a root view from this layout whose child views still carry their binding tags; the
     * static bind method checks the root tag before calling here.
     */
    public FragmentEventsPageActorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots, matching local field ids 0, 1 and 2 handled in
        // onFieldChange.
        super(bindingComponent, root, 3);
        // Walks the view tree once and places each tagged view, id-only view and included binding
        // at its slot index, so each cast below depends on the slot numbers in the static tables.
        final Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds);
        this.commentsLayout = (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[6];
        // Clears the binding tag now that the view is held in a field; the same is done for every
        // view below that had a tag.
        this.commentsLayout.setTag(null);
        this.flexboxTagsContainer = (com.google.android.flexbox.FlexboxLayout) bindings[31];
        this.framePageLoading = (android.view.View) bindings[8];
        this.imageCommentsIcon = (android.widget.ImageView) bindings[27];
        this.imageEventArea = (android.widget.ImageView) bindings[21];
        this.imageEventTime = (android.widget.ImageView) bindings[18];
        this.imageLikeIcon = (android.widget.ImageView) bindings[25];
        this.imageToolbarShadow = (android.view.View) bindings[9];
        this.includeInternalToolbar = (android.view.View) bindings[7];
        this.linearEventArea = (android.widget.LinearLayout) bindings[20];
        this.linearEventTime = (android.widget.LinearLayout) bindings[17];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.support.design.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.nestedScrollView = (com.garnetec.core.controls.CommentsNestedScrollView) bindings[13];
        this.partialCommentsDeleteIndicator = (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[11];
        // Registers the included binding as a child of this one, so that its changes are observed;
        // the edit partial is registered the same way.
        setContainedBinding(this.partialCommentsDeleteIndicator);
        this.partialCommentsEdit = (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[12];
        setContainedBinding(this.partialCommentsEdit);
        this.recyclerEventChildEventsContainer = (android.support.v7.widget.RecyclerView) bindings[37];
        this.recyclerEventContactsContainer = (android.support.v7.widget.RecyclerView) bindings[34];
        this.refreshPanelLayout = (android.view.View) bindings[10];
        this.relativeActionContainer = (android.widget.RelativeLayout) bindings[23];
        this.relativeCommentsContainer = (android.widget.RelativeLayout) bindings[39];
        this.relativeEventChildEvents = (android.widget.RelativeLayout) bindings[36];
        this.relativeEventContacts = (android.widget.RelativeLayout) bindings[32];
        this.relativeEventInfo = (android.widget.RelativeLayout) bindings[16];
        this.relativeEventReadMore = (android.widget.RelativeLayout) bindings[29];
        this.relativeLikeLayout = (android.widget.RelativeLayout) bindings[24];
        this.simpledraweeEventLogo = (com.facebook.drawee.view.SimpleDraweeView) bindings[14];
        this.textCommentsTitle = (android.widget.TextView) bindings[5];
        this.textCommentsTitle.setTag(null);
        this.textEventArea = (android.widget.TextView) bindings[22];
        this.textEventTime = (android.widget.TextView) bindings[19];
        this.textEventTitle = (android.widget.TextView) bindings[15];
        this.textLikeCount = (android.widget.TextView) bindings[26];
        this.textReadMore = (android.widget.TextView) bindings[30];
        this.textShowAllContacts = (android.widget.TextView) bindings[35];
        this.textShowAllEvents = (android.widget.TextView) bindings[38];
        this.textSpeakersTitle = (android.widget.TextView) bindings[33];
        this.textStatusButton = (android.widget.TextView) bindings[4];
        this.textStatusButton.setTag(null);
        this.webHtmlView = (android.webkit.WebView) bindings[28];
        // Marks the root so the base class can find this binding from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first full bind; until executeBindings runs, the views show only what the
        // layout file set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags because setters and observer callbacks may change it while
        // executeBindings is reading and clearing it.
        synchronized(this) {
                // Assigns rather than ORs: 0x20 is part of every mask tested in executeBindings,
                // so this one bit forces every view update and the one-time listener attachment.
                mDirtyFlags = 0x20L;
        }
        // Both partials are invalidated too, so a full rebind reaches every view in the included
        // layouts.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.EventCatalogItem) variable);
        }
        else if (15 == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.EventsPageActor) variable);
        }
        else {
            // An unknown id changes nothing and returns false, so the caller can tell the variable
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted; executeBindings then hides the main content container and leaves the item
     * id and collection name null.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.EventCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.EventCatalogItem getItem() {
        return mItem;
    }
    /**
     * The comments view only feeds the two partials, so its bit 0x10 triggers only the block that
     * forwards it to them.
     */
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.controls.comments.CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }
    /**
     * Binds the page actor and starts observing it, so that later changes to its properties
     * refresh the comment id and scroll flag.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.EventsPageActor ItemParent) {
        // Registers the actor under local field id 1 before storing it, so its property changes
        // arrive at onFieldChange case 1 and set the same 0x2 bit as this setter.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.EventsPageActor getItemParent() {
        return mItemParent;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.EventsPageActor) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0, the whole-object change; other property ids return false and set
     * no bit.
     */
    private boolean onChangePartialCommentsEdit(com.garnetec.core.databinding.PartialCommentsEditBinding PartialCommentsEdit, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets the same 0x2 bit as setItemParent, so a property change on the actor re-reads its
     * comment id, scroll flag and rating state on the next pass.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.EventsPageActor ItemParent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePartialCommentsDeleteIndicator(com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding PartialCommentsDeleteIndicator, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a setter that runs during the pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.EventCatalogItem item = mItem;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        com.garnetec.core.mvna.navigationactors.EventsPageActor itemParent = mItemParent;
        java.lang.String itemParentCommentId = null;
        boolean itemParentScrollToCommentOnOpen = false;
        boolean itemParentIsRatingEnabled = false;
        java.lang.String itemId = null;
        java.lang.String itemCollectionName = null;
        boolean commentsEnabledForItem = false;
        float textStatusButtonWidth = 0f;
        int itemVisibility = 0;
        int commentsVisibility = 0;

        // Mask 0x2a covers item, item parent or full invalidation; comment enablement is worked
        // out here because the status button width depends on it in each of those cases.
        if ((dirtyFlags & 0x2aL) != 0) {
            // Mask 0x28 means the item itself changed or everything was invalidated; only then are
            // item id and visibility needed.
            if ((dirtyFlags & 0x28L) != 0) {
                // read item == null
                boolean itemIsNull = (item) == (null);
                if((dirtyFlags & 0x28L) != 0) {
                    if(itemIsNull) {
                            // The 0x80 and 0x40 bits only record which branch was taken in this
                            // pass; no later check reads them.
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if (item != null) {
                    // read item.getId()
                    itemId = item.getId();
                }
                // read (item == null) ? GONE : VISIBLE
                itemVisibility = ((itemIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if (item != null) {
                // read item.getCollectionName()
                itemCollectionName = item.getCollectionName();
            }
            // read CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item)
            commentsEnabledForItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            if((dirtyFlags & 0x2aL) != 0) {
                    if(commentsEnabledForItem) {
                            // The 0x400 bit marks comments as disabled and is the only branch bit
                            // read later, to decide whether the rating state is needed.
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
            }
            if((dirtyFlags & 0x28L) != 0) {
                    if(commentsEnabledForItem) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
            }
            if((dirtyFlags & 0x28L) != 0) {
                    // read commentsEnabledForItem ? VISIBLE : GONE
                    commentsVisibility = ((commentsEnabledForItem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Mask 0x22 means the parent changed or everything was invalidated; with a null parent the
        // comment id stays null and scrolling stays false.
        if ((dirtyFlags & 0x22L) != 0) {
            if (itemParent != null) {
                // read itemParent.getCommentId()
                itemParentCommentId = itemParent.getCommentId();
                // read itemParent.getScrollToCommentOnOpen()
                itemParentScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
            }
        }
        // The rating state is read only when comments are disabled, since an enabled comment
        // section already decides the button size.
        if ((dirtyFlags & 0x400L) != 0) {
            if (itemParent != null) {
                // read itemParent.isRatingEnabled(), only needed when comments are disabled
                itemParentIsRatingEnabled = itemParent.isRatingEnabled();
            }
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // read commentsEnabledForItem ? true : itemParent.isRatingEnabled()
            boolean smallStatusButton = commentsEnabledForItem ? true : itemParentIsRatingEnabled;
            if((dirtyFlags & 0x2aL) != 0) {
                    if(smallStatusButton) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
            }
            // The small width comes from a dimension resource in pixels. The -1.0f value for the
            // other case is passed as is to BindingAdapters.setWidth, which decides what it means.
            textStatusButtonWidth = ((smallStatusButton) ? (textStatusButton.getResources().getDimension(R.dimen.epa_small_buttonWidth)) : (-1.0f));
        }
        // Pushes item-derived values to the comments list, the main container, the comments header
        // and its counter, and the edit partial. The comments list, header and title share one
        // visibility, so they appear and disappear together.
        if ((dirtyFlags & 0x28L) != 0) {
            this.commentsLayout.setVisibility(commentsVisibility);
            this.commentsLayout.setEnabledForItem(commentsEnabledForItem);
            this.commentsLayout.setObjectId(itemId);
            this.commentsLayout.setSchemaId(itemCollectionName);
            this.mboundView1.setVisibility(itemVisibility);
            this.mboundView2.setVisibility(commentsVisibility);
            // Passes a null Boolean as the third argument, leaving that option to
            // BindingAdapters.setCommentsItemCount.
            BindingAdapters.setCommentsItemCount(this.mboundView3, item, (java.lang.Boolean) null);
            this.partialCommentsEdit.setItem(item);
            this.textCommentsTitle.setVisibility(commentsVisibility);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.commentsLayout.setCommentId(itemParentCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentScrollToCommentOnOpen);
        }
        // Only invalidateAll sets 0x20, so the header click listener is attached on the first full
        // bind and again after each full invalidation, never by an ordinary setter.
        if ((dirtyFlags & 0x20L) != 0) {
            this.mboundView2.setOnClickListener(mCallback1);
        }
        // Mask 0x30 means the comments view changed or everything was invalidated; both partials
        // get the same view.
        if ((dirtyFlags & 0x30L) != 0) {
            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            BindingAdapters.setWidth(this.textStatusButton, textStatusButtonWidth);
        }
        // The partials rebind after their variables were set above, so values pushed in this pass
        // show in the same frame.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.mvna.navigationactors.EventsPageActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;

        itemParentJavaLangObjectNull = (itemParent) != (null);
        // A click that arrives before an item parent is set, or while it is null, does nothing.
        if (itemParentJavaLangObjectNull) {
            itemParent.navigateToBottom();
        }
    }

    @NonNull
    public static FragmentEventsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEventsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which attaches to the given parent when attachToRoot
        // is true and returns this binding type for the layout.
        return (FragmentEventsPageActorBinding)android.databinding.DataBindingUtil.<FragmentEventsPageActorBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_events_page_actor, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEventsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEventsPageActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, so the caller must add the returned root to a
        // hierarchy itself.
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_events_page_actor, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentEventsPageActorBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEventsPageActorBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root still carrying this layout's tag; any other view, including one
        // already bound and cleared, throws RuntimeException with the tag found.
        if (!"layout/fragment_events_page_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventsPageActorBinding(bindingComponent, view);
    }
}
