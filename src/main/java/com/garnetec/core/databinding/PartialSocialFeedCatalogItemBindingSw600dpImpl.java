/*
 * Binds a social feed post item and its parent actor to a fixed set of views, and turns clicks on
 * those views into calls on the actor or on shared managers. The two setters store their value,
 * set a bit in a dirty mask and request a rebind. executeBindings later snapshots and clears that
 * mask, derives visibilities, padding and texts from whichever inputs changed, and pushes them
 * into the views. Bit 0x1 stands for the parent actor, 0x2 for the item and 0x4 for a full rebind,
 * and each view update is guarded by the bits it depends on. Click listeners are created once,
 * attached only on a full rebind, and each routes a numeric source id into
 * _internalCallbackOnClick, which reads the current item and actor at click time.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

/**
 * The superclass holds the named views and the mItem and mItemParent fields; this class adds the
 * unnamed views, the listeners and the rebinding logic.
 */
public class PartialSocialFeedCatalogItemBindingSw600dpImpl extends PartialSocialFeedCatalogItemBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are bound, so the view lookup gets a null table for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but take no part in binding; here only the comments icon, placed at
     * slot 18 of the bindings array so the constructor can hand it to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 18 is the last of the 19 slots requested in the public constructor.
        sViewsWithIds.put(R.id.image_comments_icon, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * These views sit at fixed slots of the bindings array and are not exposed by name in the
     * superclass; each is reached only through its slot index in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.RelativeLayout mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.RelativeLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback44;
    /**
     * Each listener wraps this binding with a source id from 1 to 7; the id, not the field,
     * decides which branch of _internalCallbackOnClick runs. All are non-null once the constructor
     * returns.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback49;
    @Nullable
    private final android.view.View.OnClickListener mCallback47;
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback48;
    @Nullable
    private final android.view.View.OnClickListener mCallback45;
    @Nullable
    private final android.view.View.OnClickListener mCallback46;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Walks the root view once to collect 19 views into an array, then passes it to the private
     * constructor, which picks views out by index.
     */
    public PartialSocialFeedCatalogItemBindingSw600dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private PartialSocialFeedCatalogItemBindingSw600dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields; it matches the single slot 0 under which
        // setItemParent registers the actor.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[13]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Each bound view's tag is reset to null once the view has been located, so the tag no
        // longer carries the layout's lookup marker.
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.RelativeLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.RelativeLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.textExpandButton.setTag(null);
        this.textReadCount.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        this.textSocialFeedItemSubtitle.setTag(null);
        this.textSocialFeedItemTitle.setTag(null);
        // Associates the root view with this binding object.
        setRootTag(root);
        // listeners
        mCallback44 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Ids map to views in executeBindings: 1 to mboundView1, 2 to imageUserProfileIcon, 3 to
        // mboundView6, 4 to textSocialFeedItemSubtitle, 5 to linearAttachmentLayout, 6 to
        // mboundView12 and 7 to mboundView15.
        mCallback49 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback47 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback50 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback48 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback45 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback46 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones initial mask with the full-rebind bit, so the first
        // executeBindings binds every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because every apply step in
                // executeBindings tests a mask that contains 0x4 (0x7, 0x4, 0x6 or 0x5), so 0x4
                // alone refreshes everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work remains, including a bit a setter raised while a binding pass
            // was running.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.SocialFeedPostItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.SocialFeedActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not observed, only stored; changes made inside the same item object reach the
     * views only when setItem is called again, which sets bit 0x2.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.SocialFeedPostItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent) {
        // updateRegistration swaps the object watched in slot 0: the previous actor stops being
        // watched, and the new one reports property changes back through onFieldChange.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the actor, is ever registered, so any other id falls through to
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.SocialFeedActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent, int fieldId) {
        // Only property id 0 marks the actor dirty; changes reported under other ids return false
        // and cause no rebind.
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
        // Taking and zeroing the mask under the lock means a setter running during this pass sets
        // its bit anew, so that change is bound on the next pass rather than lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields into locals keeps the whole pass on one item and one actor even if
        // setters run meanwhile.
        com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
        com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
        // Every derived value starts in its absent state (null, false, 0f or 0), and 0 equals
        // View.VISIBLE, so a visibility never assigned below shows its view.
        java.lang.String itemCollectionName = null;
        java.util.Date itemCreatedAtDate = null;
        java.lang.Integer itemOwnerId = null;
        java.lang.String itemReadMoreText = null;
        java.lang.String itemText = null;
        boolean itemIsOwner = false;
        boolean commentsEnabled = false;
        boolean itemTextIsNull = false;
        boolean itemTextIsEmpty = false;
        boolean itemShowAttachments = false;
        boolean itemRatingEnabled = false;
        boolean ratingDisabled = false;
        boolean ratingOrCommentsEnabled = false;
        boolean subtitleHidden = false;
        boolean viewsEnabled = false;
        boolean commentsDisabled = false;
        boolean countersShown = false;
        boolean ratingAndCommentsDisabled = false;
        boolean viewsDisabled = false;
        boolean separatorHidden = false;
        float postPaddingEnd = 0f;
        int ownerMenuVisibility = 0;
        int commentsVisibility = 0;
        int attachmentsVisibility = 0;
        int ratingVisibility = 0;
        int subtitleVisibility = 0;
        int countersVisibility = 0;
        int separatorVisibility = 0;

        // The low three bits say which inputs changed; the higher bits set below record which side
        // of each condition was taken, so later steps know which extra values must be computed.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                // With a null item all these stay null or false, so the views get the non-owner
                // layout and no text.
                if (item != null) {
                    // read item.isOwner
                    itemIsOwner = item.isOwner();
                    // read item.createdAtDate
                    itemCreatedAtDate = item.getCreatedAtDate();
                    // read item.text
                    itemText = item.getText();
                    // read item.ownerId
                    itemOwnerId = item.getOwnerId();
                    // read item.readMoreText
                    itemReadMoreText = item.getReadMoreText();
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }
                if(itemIsOwner) {
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x800000L;
                }

                // the owner's post leaves room for the context menu button
                postPaddingEnd = itemIsOwner ? mboundView2.getResources().getDimension(R.dimen.sfa_item_with_button_horizontalPadding) : mboundView2.getResources().getDimension(R.dimen.sfa_item_horizontalPadding);
                // Owner posts show mboundView6, whose click opens the actor's context menu; other
                // posts get GONE so the icon takes no space.
                ownerMenuVisibility = itemIsOwner ? View.VISIBLE : View.GONE;
                itemTextIsNull = itemText == null;
                // read CommentsManager.isEnabledForCollectionAndItem(itemCollectionName, item)
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // Null text sets 0x40000000; non-null text sets 0x20000000, which later makes the
                // pass check for an empty string.
                if(itemTextIsNull) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
                commentsVisibility = commentsEnabled ? View.VISIBLE : View.GONE;
                if(commentsEnabled) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

                // Read whenever any input changed, because the separator depends on it even in an
                // actor-only pass; a null item reads as false.
                if(item != null) {
                    // read item.showAttachments
                    itemShowAttachments = item.getShowAttachments();
                }
            if ((dirtyFlags & 0x6L) != 0) {
                if(itemShowAttachments) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // 0x200000 marks the no-attachments case, the only one in which rating and comments
            // state can decide the separator.
            if ((dirtyFlags & 0x7L) != 0) {
                if(itemShowAttachments) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }

                // A null actor counts as rating disabled.
                if(itemParent != null) {
                    // read itemParent.isRatingEnabled
                    itemRatingEnabled = itemParent.isRatingEnabled();
                }
            // 0x80 records rating disabled, which forces the comments check in the next block even
            // in an actor-only pass.
            if ((dirtyFlags & 0x7L) != 0) {
                if(itemRatingEnabled) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(itemRatingEnabled) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // Only GONE is ever assigned here; when attachments are shown the value keeps its
            // initial 0, which is VISIBLE.
            if ((dirtyFlags & 0x6L) != 0 && !itemShowAttachments) {
                attachmentsVisibility = View.GONE;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                ratingVisibility = itemRatingEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // In an actor-only pass (mask 0x1) commentsEnabled is still false at this point, so with
        // rating off it must be read here for ratingOrCommentsEnabled to be right. Example: an
        // actor with rating off and a collection that allows comments gives commentsEnabled true,
        // and the counters stay visible.
        if ((dirtyFlags & 0x80L) != 0) {

                if(item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }
                // read CommentsManager.isEnabledForCollectionAndItem(itemCollectionName, item)
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            if ((dirtyFlags & 0x6L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }

        // Reached only when the text is non-null, so isEmpty never runs on null.
        if ((dirtyFlags & 0x20000000L) != 0) {

                if(itemText != null) {
                    // read itemText.isEmpty()
                    itemTextIsEmpty = itemText.isEmpty();
                }
        }
        // ratingDisabled is needed only when no attachments are shown, where it feeds the
        // separator decision.
        if ((dirtyFlags & 0x200000L) != 0) {

                ratingDisabled = !itemRatingEnabled;
                if(ratingDisabled) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                ratingOrCommentsEnabled = itemRatingEnabled || commentsEnabled;
                // 0x2000 marks neither rating nor comments, the one case where the view-count
                // setting must be consulted for the counters.
                if(ratingOrCommentsEnabled) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // Null and empty text both hide the subtitle: "" gives GONE, while " " gives
                // VISIBLE because only isEmpty is checked.
                subtitleHidden = itemTextIsNull || itemTextIsEmpty;
                if(subtitleHidden) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
                subtitleVisibility = subtitleHidden ? View.GONE : View.VISIBLE;
        }
        // 0x4002000 is either 0x2000 or 0x4000000; the collection name is read again because an
        // actor-only pass skipped the item block above.
        if ((dirtyFlags & 0x4002000L) != 0) {

                if(item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }
            if ((dirtyFlags & 0x2000L) != 0) {
                // read ObjectViewsManager.isShowEnabledForCollection(itemCollectionName)
                viewsEnabled = ObjectViewsManager.getInstance().isShowEnabledForCollection(itemCollectionName);
            }
            // Runs when rating is off and no attachments are shown; commentsDisabled feeds
            // ratingAndCommentsDisabled below.
            if ((dirtyFlags & 0x4000000L) != 0) {
                // read CommentsManager.isEnabledForCollectionAndItem(itemCollectionName, item)
                boolean commentsEnabledForItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if ((dirtyFlags & 0x6L) != 0) {
                    if(commentsEnabledForItem) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                commentsDisabled = !commentsEnabledForItem;
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // Counters show when rating, comments or view counts are on; viewsEnabled was
                // computed only when the first two are both off, so an actor with rating on gives
                // VISIBLE without asking ObjectViewsManager.
                countersShown = ratingOrCommentsEnabled || viewsEnabled;
                if(countersShown) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
                countersVisibility = countersShown ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x200000L) != 0) {

                // Computed only without attachments; with attachments the separator is hidden
                // anyway, so the value stays false.
                ratingAndCommentsDisabled = ratingDisabled && commentsDisabled;
                if(ratingAndCommentsDisabled) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
        }
        // 0x40000 means no attachments and both rating and comments off; only then does the
        // view-count setting decide the separator.
        if ((dirtyFlags & 0x40000L) != 0) {

                // read !ObjectViewsManager.isShowEnabledForCollection(item.collectionName)
                viewsDisabled = !ObjectViewsManager.getInstance().isShowEnabledForCollection(item != null ? item.getCollectionName() : itemCollectionName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // the separator is hidden when attachments follow it or no counter is shown
                separatorHidden = itemShowAttachments || (ratingAndCommentsDisabled && viewsDisabled);
                // Example: no attachments with rating, comments and view counts all off gives true
                // and GONE; the same post with view counts on gives false and VISIBLE.
                if(separatorHidden) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                separatorVisibility = separatorHidden ? View.GONE : View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

                // These take both item and actor, so any change to either input refreshes them.
                com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color), (java.lang.Boolean) null);
                com.garnetec.core.binding.BindingAdapters.objectMarkRead(this.mboundView0, item, itemParent);
                this.mboundView10.setVisibility(separatorVisibility);
                this.mboundView11.setVisibility(countersVisibility);
                com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.textReadCount, item, itemParent, true);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners attach only on a full rebind, at construction or after invalidateAll; they
            // read mItem and mItemParent when clicked, so later setter calls need not re-attach
            // them.
            this.imageUserProfileIcon.setOnClickListener(mCallback45);
            this.linearAttachmentLayout.setOnClickListener(mCallback48);
            this.mboundView1.setOnClickListener(mCallback44);
            this.mboundView12.setOnClickListener(mCallback49);
            this.mboundView15.setOnClickListener(mCallback50);
            this.mboundView6.setOnClickListener(mCallback46);
            this.textSocialFeedItemSubtitle.setOnClickListener(mCallback47);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // The profile icon is keyed by the owner id, which stays null for a null item,
                // with its size and generated-text size taken from dimension resources.
                com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemOwnerId, imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
                // The container's visibility is set before bindAttachments fills it from the item.
                this.linearAttachmentLayout.setVisibility(attachmentsVisibility);
                com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (java.lang.Boolean) null);
                // The like count gets a null actor and its own count color, unlike the like icon
                // bound above, which gets the actor.
                com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.mboundView14, item, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) null, getColorFromResource(mboundView14, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(mboundView14, com.garnetec.app.R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
                this.mboundView15.setVisibility(commentsVisibility);
                com.garnetec.core.binding.BindingAdapters.setCommentsItemCount(this.mboundView16, item, (java.lang.Boolean) null);
                android.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView2, postPaddingEnd);
                this.mboundView6.setVisibility(ownerMenuVisibility);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.textExpandButton, itemReadMoreText);
                com.garnetec.core.binding.BindingAdapters.setSocialPostPublishedDate(this.textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
                this.textSocialFeedItemSubtitle.setVisibility(subtitleVisibility);
                // The collapsed line count comes from an integer resource, so it can differ per
                // resource configuration.
                com.garnetec.core.binding.BindingAdapters.bindExpandingText(this.textSocialFeedItemSubtitle, itemText, textSocialFeedItemSubtitle.getResources().getInteger(R.integer.sfa_collapsed_text_lines), (java.lang.Integer) null, (java.lang.Boolean) null);
                com.garnetec.core.binding.BindingAdapters.bindAuthorName(this.textSocialFeedItemTitle, item);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // Rating row visibility follows only the actor, so an item-only pass (mask 0x2)
                // skips it.
                this.mboundView12.setVisibility(ratingVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mItem and mItemParent into locals first, so one click works on a single
        // pair even if setters run concurrently; every case except 6 does nothing when the actor
        // is null.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // A click on mboundView1 opens the post through the actor; the item may be
                    // null here, since only the actor is checked.
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // RatingsManager.getInstance().toggleLikeState(item)
                com.garnetec.core.dal.RatingsManager.getInstance();
                // Like toggling goes through the RatingsManager singleton and needs no actor; a
                // null instance skips the toggle, while a null item is passed through as is.
                if (com.garnetec.core.dal.RatingsManager.getInstance() != null) {
                    com.garnetec.core.dal.RatingsManager.getInstance().toggleLikeState(item);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // itemParent.getNavigationController()
                com.garnetec.core.mvna.interfaces.NavigationController itemParentGetNavigationController = null;
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // read itemParent.getNavigationController()
                    itemParentGetNavigationController = itemParent.getNavigationController();

                    // item != null
                    boolean itemJavaLangObjectNull = false;



                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {




                        // Needs both actor and item: the actor only supplies its navigation
                        // controller, and the profile to open comes from the item's author.
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParentGetNavigationController, item.getAuthorProfile());
                    }
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // Same target as case 1 but with a true second argument; this source is the
                    // comments row mboundView15.
                    itemParent.navigateTo(item, true);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // Clicks anywhere on the attachment container go to the actor's attachment
                    // navigation with the whole item.
                    itemParent.navigateToAttachments(item);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // The subtitle text leads to the same navigateTo(item) call as a click on
                    // mboundView1.
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // The menu icon is visible only for owner posts, so in practice this runs only
                    // for items whose isOwner was true at the last binding.
                    itemParent.openContextMenu(item);
                }
                break;
            }
        }
    }
}
