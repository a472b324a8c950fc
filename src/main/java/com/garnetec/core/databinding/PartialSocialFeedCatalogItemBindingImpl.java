/*
 * Binds one social feed post and its owning actor onto a card layout by reading fields from both,
 * deriving visibilities, padding and texts, and pushing them into the views and shared binding
 * adapters. Setters record which input changed as bits in mDirtyFlags and request a rebind, and
 * executeBindings later snapshots and clears those bits and updates only the views whose inputs
 * changed. Bit 0x1 marks the actor, 0x2 the item and 0x4 a full rebind. Changes observed on the
 * actor come back through onFieldChange and set the actor bit too. Seven click listeners share one
 * dispatcher that routes by source id to navigation, the context menu, a like toggle or the
 * author's profile.
 */
package com.garnetec.core.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import java.util.Date;

/**
 * Implements the callback Listener so that each OnClickListener built in the constructor calls
 * back into _internalCallbackOnClick with its own source id.
 */
public class PartialSocialFeedCatalogItemBindingImpl extends PartialSocialFeedCatalogItemBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the comments icon is mapped by id alone; it lands in slot 18 of the bindings array,
        // which the constructor hands to the superclass as its first view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.core.R.id.image_comments_icon, 18);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x4; every
     * read and write happens under synchronized(this) because setters and the rebind pass can run
     * on different threads.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final View mboundView10;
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
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final ImageView mboundView6;
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;

    public PartialSocialFeedCatalogItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills a 19-slot array, indexes 0 to 18, which
        // the private constructor then casts view by view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private PartialSocialFeedCatalogItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only the actor is registered, in slot 0,
        // by setItemParent. One TextView slot is passed as null, so that superclass field has no
        // view in this layout.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[13]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) null
                , (android.widget.TextView) bindings[5]
                , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[7]
                , (android.widget.TextView) bindings[4]
        );
        // Clears the tags that mapBindings used to locate each view, so the views carry no
        // leftover tag after binding.
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (View) bindings[10];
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
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.textExpandButton.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        this.textSocialFeedItemSubtitle.setTag(null);
        this.textSocialFeedItemTitle.setTag(null);
        // Stores this binding on the root view so it can be retrieved from the root later.
        setRootTag(root);
        // listeners
        mCallback39 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Each listener carries a source id from 1 to 7 that selects a case in
        // _internalCallbackOnClick; the views they go to are chosen in executeBindings during the
        // full rebind.
        mCallback43 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback42 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback37 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback40 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback38 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback41 = new android.databinding.generated.callback.OnClickListener(this, 5);
        // Schedules the first full pass, which is also the only pass that attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone is a superset: every mask tested in
            // executeBindings (0x7, 0x6, 0x5 and 0x4) includes it, so all views are rebound.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any input or full-rebind bit is still set, that is,
            // between a setter call and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only these two variable ids belong to this layout; any other id returns false so the
        // caller knows the variable was not applied here.
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.SocialFeedPostItem) variable);
        } else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.SocialFeedActor) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.SocialFeedPostItem Item) {
        // The item is not registered for observation, so changes inside the same item object reach
        // the views only when this setter, a change on the actor or invalidateAll triggers a
        // rebind.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent) {
        // Swaps the object observed in local slot 0, so property changes on the new actor arrive
        // through onFieldChange with localFieldId 0.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field; any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.SocialFeedActor) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent, int fieldId) {
        // Only fieldId 0 marks the actor dirty; a change reported with any other property id
        // returns false and leaves the views as they are.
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
        // Reads and clears the bits in one locked step, so a setter called while bindings run sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SocialFeedPostItem item = mItem;
        SocialFeedActor itemParent = mItemParent;
        String itemCollectionName = null;
        Date itemCreatedAtDate = null;
        Integer itemOwnerId = null;
        String itemReadMoreText = null;
        String itemText = null;
        boolean commentsEnabled = false;
        boolean itemTextNull = false;
        boolean itemShowAttachments = false;
        boolean ratingEnabled = false;
        float itemOwnerPaddingEnd = 0f;
        int attachmentsVisibility = 0;
        int ratingVisibility = 0;
        int commentsVisibility = 0;
        int contextMenuVisibility = 0;

        // Everything below recomputes only when some input changed; the extra high bits OR-ed into
        // the local dirtyFlags record which branch each derived value took, so later blocks
        // compute only what that branch needs.
        if ((dirtyFlags & 0x7L) != 0) {
            // With a null item every read is skipped: itemOwner stays false, so the non-owner
            // padding is used and the context menu is GONE, itemText stays null so the subtitle
            // hides, and comments are queried with a null collection and item.
            if ((dirtyFlags & 0x6L) != 0) {
                boolean itemOwner = false;
                if (item != null) {
                    // read item.owner
                    itemOwner = item.isOwner();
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
                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemOwner) {
                        dirtyFlags |= 0x10L | 0x1000000L;
                    } else {
                        dirtyFlags |= 0x8L | 0x800000L;
                    }
                }

                // Padding and the context menu go together: an owner gets the sfa_item_with_button
                // padding and a visible mboundView6, a non-owner the plain padding and a GONE
                // menu.
                if (itemOwner) {
                    itemOwnerPaddingEnd = mboundView2.getResources().getDimension(R.dimen.sfa_item_with_button_horizontalPadding);
                } else {
                    itemOwnerPaddingEnd = mboundView2.getResources().getDimension(R.dimen.sfa_item_horizontalPadding);
                }
                contextMenuVisibility = itemOwner ? View.VISIBLE : View.GONE;
                itemTextNull = (itemText) == (null);
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemTextNull) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                commentsVisibility = commentsEnabled ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= commentsEnabled ? 0x10000L : 0x8000L;
                }
            }

            // Read on every pass, including an actor-only one, because the divider and the
            // rating/comments checks below branch on it.
            if (item != null) {
                // read item.showAttachments
                itemShowAttachments = item.getShowAttachments();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemShowAttachments) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (itemShowAttachments) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }

            // A null actor leaves ratingEnabled false, so the rating area hides and the comments
            // state decides the footer.
            if (itemParent != null) {
                // read itemParent.isRatingEnabled()
                ratingEnabled = itemParent.isRatingEnabled();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (ratingEnabled) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= ratingEnabled ? 0x1000L : 0x800L;
            }

            // attachmentsVisibility defaults to 0, which is View.VISIBLE, so it only needs
            // changing when attachments are off.
            if ((dirtyFlags & 0x6L) != 0 && !itemShowAttachments) {
                attachmentsVisibility = View.GONE;
            }
            // Computed only on actor or full passes, matching the single place mboundView12 is
            // updated at the end.
            if ((dirtyFlags & 0x5L) != 0) {
                ratingVisibility = ratingEnabled ? View.VISIBLE : View.GONE;
            }
        }

        // comments state is needed when rating is disabled
        if ((dirtyFlags & 0x80L) != 0) {
            // On an actor-only pass the item block above is skipped and commentsEnabled would stay
            // false; rereading it here lets ratingOrCommentsEnabled see the real comments state.
            // When rating is on the OR is true anyway, so no reread is needed.
            if (item != null) {
                itemCollectionName = item.getCollectionName();
            }
            commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            if ((dirtyFlags & 0x6L) != 0) {
                if (commentsEnabled) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        }

        boolean itemTextIsEmpty = false;
        // The 0x20000000 bit is set only when an item pass found non-null text. Example: text ""
        // gives itemTextIsEmpty true; text null skips this and relies on itemTextNull.
        if ((dirtyFlags & 0x20000000L) != 0 && itemText != null) {
            itemTextIsEmpty = itemText.isEmpty();
        }

        boolean ratingDisabled = false;
        // Bit 0x200000 means attachments are hidden, so ratingDisabled is only derived for posts
        // without attachments; otherwise it stays false.
        if ((dirtyFlags & 0x200000L) != 0) {
            ratingDisabled = !ratingEnabled;
            if (ratingDisabled) {
                dirtyFlags |= 0x4000000L;
            } else {
                dirtyFlags |= 0x2000000L;
            }
        }

        boolean ratingOrCommentsEnabled = false;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: rating off and comments on gives true, sets 0x4000, and the footer shows
            // without querying view counts.
            ratingOrCommentsEnabled = ratingEnabled || commentsEnabled;
            if (ratingOrCommentsEnabled) {
                dirtyFlags |= 0x4000L;
            } else {
                dirtyFlags |= 0x2000L;
            }
        }

        int subtitleVisibility = 0;
        if ((dirtyFlags & 0x6L) != 0) {
            // The subtitle hides for null or empty text: null gives GONE, "" gives GONE, "Hi"
            // gives VISIBLE.
            boolean subtitleHidden = itemTextNull || itemTextIsEmpty;
            dirtyFlags |= subtitleHidden ? 0x10000000L : 0x8000000L;
            subtitleVisibility = subtitleHidden ? View.GONE : View.VISIBLE;
        }

        boolean viewsEnabled = false;
        boolean commentsDisabled = false;
        // 0x2000 means neither rating nor comments is on, and 0x4000000 means no attachments with
        // rating off; only in those cases are the views and comments managers queried, otherwise
        // viewsEnabled and commentsDisabled stay false.
        if ((dirtyFlags & 0x4002000L) != 0) {
            if (item != null) {
                itemCollectionName = item.getCollectionName();
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                viewsEnabled = ObjectViewsManager.getInstance().isShowEnabledForCollection(itemCollectionName);
            }
            if ((dirtyFlags & 0x4000000L) != 0) {
                boolean commentsEnabledForItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if ((dirtyFlags & 0x6L) != 0) {
                    if (commentsEnabledForItem) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                commentsDisabled = !commentsEnabledForItem;
            }
        }

        int footerVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: rating off, comments off and view counts on for the collection gives
            // VISIBLE; all three off gives GONE.
            boolean footerShown = ratingOrCommentsEnabled || viewsEnabled;
            dirtyFlags |= footerShown ? 0x100000L : 0x80000L;
            footerVisibility = footerShown ? View.VISIBLE : View.GONE;
        }

        boolean ratingAndCommentsDisabled = false;
        if ((dirtyFlags & 0x200000L) != 0) {
            // Only evaluated for posts without attachments; when rating is on, commentsDisabled
            // was never computed and stays false, and ratingDisabled is false anyway, so the
            // result is false.
            ratingAndCommentsDisabled = ratingDisabled && commentsDisabled;
            dirtyFlags |= ratingAndCommentsDisabled ? 0x40000L : 0x20000L;
        }

        boolean viewsDisabled = false;
        if ((dirtyFlags & 0x40000L) != 0) {
            // Falls back to the collection name read earlier when the item is null.
            String collectionName = item != null ? item.getCollectionName() : itemCollectionName;
            viewsDisabled = !ObjectViewsManager.getInstance().isShowEnabledForCollection(collectionName);
        }
        // Keeps viewsDisabled only when attachments are hidden and rating and comments are both
        // off; any other case resets it to false whatever the query returned.
        if ((dirtyFlags & 0x200000L) == 0 || !ratingAndCommentsDisabled) {
            viewsDisabled = false;
        }

        int dividerVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: no attachments with rating, comments and view counts all off gives true, so
            // the divider hides along with the empty footer; attachments shown also hides it.
            boolean dividerHidden = itemShowAttachments || viewsDisabled;
            dirtyFlags |= dividerHidden ? 0x40L : 0x20L;
            dividerVisibility = dividerHidden ? View.GONE : View.VISIBLE;
        }

        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // These adapters take both the item and the actor, so they rerun on any input change:
            // like icon, read marking on the card, divider, footer, like count and read count.
            BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color), (Boolean) null);
            BindingAdapters.objectMarkRead(this.mboundView0, item, itemParent);
            this.mboundView10.setVisibility(dividerVisibility);
            this.mboundView11.setVisibility(footerVisibility);
            BindingAdapters.setLikeItemCount(this.mboundView14, item, itemParent, getColorFromResource(this.mboundView14, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.mboundView14, com.garnetec.app.R.color.sfa_item_like_count_color), (Boolean) null);
            BindingAdapters.setObjectReadCount(this.mboundView17, item, itemParent, true);
        }
        // The listener instances are final and read the current item and actor when clicked, so
        // attaching them once, on the full pass, keeps them current.
        if ((dirtyFlags & 0x4L) != 0) {
            this.imageUserProfileIcon.setOnClickListener(mCallback38);
            this.linearAttachmentLayout.setOnClickListener(mCallback41);
            this.mboundView1.setOnClickListener(mCallback37);
            this.mboundView12.setOnClickListener(mCallback42);
            this.mboundView15.setOnClickListener(mCallback43);
            this.mboundView6.setOnClickListener(mCallback39);
            this.textSocialFeedItemSubtitle.setOnClickListener(mCallback40);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Item-only views: profile icon by owner id, attachments, comment count, padding,
            // context menu, read-more text, date, subtitle and author name.
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemOwnerId, this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.linearAttachmentLayout.setVisibility(attachmentsVisibility);
            BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (Boolean) null);
            this.mboundView15.setVisibility(commentsVisibility);
            BindingAdapters.setCommentsItemCount(this.mboundView16, item, (Boolean) null);
            ViewBindingAdapter.setPaddingEnd(this.mboundView2, itemOwnerPaddingEnd);
            this.mboundView6.setVisibility(contextMenuVisibility);
            TextViewBindingAdapter.setText(this.textExpandButton, itemReadMoreText);
            BindingAdapters.setSocialPostPublishedDate(this.textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
            this.textSocialFeedItemSubtitle.setVisibility(subtitleVisibility);
            // The collapsed line count comes from the sfa_collapsed_text_lines integer resource;
            // the other two optional arguments are passed as null.
            BindingAdapters.bindExpandingText(this.textSocialFeedItemSubtitle, itemText, this.textSocialFeedItemSubtitle.getResources().getInteger(R.integer.sfa_collapsed_text_lines), (Integer) null, (Boolean) null);
            BindingAdapters.bindAuthorName(this.textSocialFeedItemTitle, item);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The rating area is the only view that depends on the actor alone.
            this.mboundView12.setVisibility(ratingVisibility);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Source ids map to views as follows: 1 card body, 2 profile icon, 3 context menu, 4
        // subtitle, 5 attachments, 6 rating area, 7 comments area. Each case reads mItem and
        // mItemParent at click time, so a click follows the latest setItem.
        switch (sourceId) {
            case 3: {
                // itemParent.openContextMenu(item)
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;

                boolean itemParentJavaLangObjectNull1 = ((itemParent) != (null));
                // A null actor ignores the click; a null item is passed on as it is.
                if (itemParentJavaLangObjectNull1) {
                    itemParent.openContextMenu(item);
                }
                break;
            }
            case 7: {
                // itemParent.navigateTo(item, true)
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;

                boolean itemParentJavaLangObjectNull1 = ((itemParent) != (null));
                if (itemParentJavaLangObjectNull1) {
                    // The comments area navigates with the extra true flag, unlike the card and
                    // subtitle clicks in cases 1 and 4.
                    itemParent.navigateTo(item, true);
                }
                break;
            }
            case 6: {
                // RatingsManager.getInstance().toggleLikeState(item)
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.dal.RatingsManager.getInstance();
                // The like toggle goes through the RatingsManager singleton and does not need the
                // actor, so it still runs when itemParent is null.
                if (com.garnetec.core.dal.RatingsManager.getInstance() != null) {
                    com.garnetec.core.dal.RatingsManager.getInstance().toggleLikeState(item);
                }
                break;
            }
            case 1: {
                // itemParent.navigateTo(item)
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;

                boolean itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Clicking the card body opens the post.
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 4: {
                // itemParent.navigateTo(item)
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;

                boolean itemParentJavaLangObjectNull1 = ((itemParent) != (null));
                if (itemParentJavaLangObjectNull1) {
                    // The subtitle opens the same post as the card body in case 1.
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 2: {
                // ContactsPageActor.navigate(itemParent.navigationController, item.authorProfile)
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.interfaces.NavigationController itemParentNavigationController = null;

                boolean itemParentJavaLangObjectNull1 = ((itemParent) != (null));
                // Needs both a non-null actor, for its navigation controller, and a non-null item,
                // for its author profile; if either is missing the click does nothing.
                if (itemParentJavaLangObjectNull1) {
                    itemParentNavigationController = itemParent.getNavigationController();
                    boolean itemJavaLangObjectNullItemAuthorProfile = (item) != (null);
                    if (itemJavaLangObjectNullItemAuthorProfile) {
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParentNavigationController, item.getAuthorProfile());
                    }
                }
                break;
            }
            case 5: {
                // itemParent.navigateToAttachments(item)
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;

                boolean itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Opens the attachments view for the current item; ignored while no actor is
                    // set.
                    itemParent.navigateToAttachments(item);
                }
                break;
            }
        }
    }

}
