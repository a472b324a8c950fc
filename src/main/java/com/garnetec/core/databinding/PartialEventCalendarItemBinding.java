/*
 * Binds one event-calendar card to an EventCatalogItem and a navigation actor. It fills the title,
 * time and area, logo, status, speakers, and like and comment counts, and hides the logo, like,
 * comments, rating and divider parts according to image presence and the rating and comments
 * settings. Setters and observed-object callbacks record changes as bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits and updates only the views
 * whose inputs changed. Clicks on the card, comments container and like container all reach one
 * callback keyed by a source id, which forwards to the actor or to RatingsManager. Instances come
 * from the static inflate and bind factories, which require the layout's root tag.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.EventSpeakersLayoutView;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implementing OnClickListener.Listener lets the three click listeners built in the constructor
 * forward to _internalCallbackOnClick, each with its own source id.
 */
public class PartialEventCalendarItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here are found by resource id instead of by tag; only the comments icon is, and
     * it lands in slot 13 of the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_comments_icon, 13);
    }
    // views
    @NonNull
    public final ImageView imageCommentsIcon;
    @NonNull
    public final ImageView imageLikeIcon;
    @NonNull
    private final CardView cardView;
    @NonNull
    private final RelativeLayout relativeCommentsContainer;
    @NonNull
    private final TextView textCommentsCount;
    @NonNull
    private final TextView textEventStatus;
    @NonNull
    private final RelativeLayout relativeRatingContainer;
    @NonNull
    private final TextView textLikeCount;
    @NonNull
    public final RelativeLayout relativeLikeContainer;
    @NonNull
    public final SimpleDraweeView simpledraweeEventLogo;
    @NonNull
    public final EventSpeakersLayoutView speakersLayout;
    @NonNull
    public final TextView textEventTimeAndArea;
    @NonNull
    public final TextView textEventTitle;
    @NonNull
    public final View viewDivider;
    // variables
    @Nullable
    private BaseNavigationActor mItemParent;
    @Nullable
    private EventCatalogItem mItem;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallbackComments;
    @Nullable
    private final android.view.View.OnClickListener mCallbackNavigate;
    @Nullable
    private final android.view.View.OnClickListener mCallbackLike;

    /**
     * Bit set of pending changes: 0x1 is the item's showStatusDivider flag, 0x2 the parent
     * observed as EventsCalendarActor, 0x4 the item parent, 0x8 the item and 0x10 a full rebind.
     * It starts with every bit set, but the constructor replaces that with 0x10 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public PartialEventCalendarItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots, matching local field ids 0 to 2 in
        // onFieldChange.
        super(bindingComponent, root, 3);
        // Produces 14 slots, one per view in the layout; each index used below must match that
        // layout, for example slot 0 is the root card.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.imageCommentsIcon = (ImageView) bindings[13];
        this.imageLikeIcon = (ImageView) bindings[8];
        this.imageLikeIcon.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.relativeCommentsContainer = (RelativeLayout) bindings[10];
        this.relativeCommentsContainer.setTag(null);
        this.textCommentsCount = (TextView) bindings[11];
        this.textCommentsCount.setTag(null);
        this.textEventStatus = (TextView) bindings[12];
        this.textEventStatus.setTag(null);
        this.relativeRatingContainer = (RelativeLayout) bindings[6];
        this.relativeRatingContainer.setTag(null);
        this.textLikeCount = (TextView) bindings[9];
        this.textLikeCount.setTag(null);
        this.relativeLikeContainer = (RelativeLayout) bindings[7];
        this.relativeLikeContainer.setTag(null);
        this.simpledraweeEventLogo = (SimpleDraweeView) bindings[1];
        this.simpledraweeEventLogo.setTag(null);
        this.speakersLayout = (EventSpeakersLayoutView) bindings[4];
        this.speakersLayout.setTag(null);
        this.textEventTimeAndArea = (TextView) bindings[3];
        this.textEventTimeAndArea.setTag(null);
        this.textEventTitle = (TextView) bindings[2];
        this.textEventTitle.setTag(null);
        this.viewDivider = (View) bindings[5];
        this.viewDivider.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallbackComments = new OnClickListener(this, 3);
        mCallbackNavigate = new OnClickListener(this, 1);
        mCallbackLike = new OnClickListener(this, 2);
        // Schedules a full first pass, which also attaches these listeners, because they are set
        // only when bit 0x10 is dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of ORing: 0x10 alone refreshes everything, because each mask
                // that guards a view update in executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits set by observed-object changes, until
            // executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable ids 25 and 27 map to item and itemParent; any other id returns false and
        // changes nothing.
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((EventCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable EventCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Marks only item-driven work. For example, the like container visibility is guarded
            // by 0x16, which lacks 0x8, so a new item alone does not recompute it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public EventCatalogItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Registers the new parent in observable slot 2 so its change notifications reach
        // onChangeItemParent, replacing the registration of any previous parent.
        updateRegistration(2, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by observable slot: 0 is item.showStatusDivider, 1 is the parent seen as
        // EventsCalendarActor and 2 is the parent itself, so slots 1 and 2 can hold the same
        // object. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemShowStatusDivider((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEventsCalendarActorItemParent((EventsCalendarActor) object, fieldId);
            case 2 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemShowStatusDivider(ObservableBoolean ItemShowStatusDivider, int fieldId) {
        // Only field id 0 marks the view dirty; notifications for any other field id return false
        // and schedule nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEventsCalendarActorItemParent(EventsCalendarActor EventsCalendarActorItemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EventCatalogItem item = mItem;
        BaseNavigationActor itemParent = mItemParent;
        String itemGetCollectionName = null;
        String itemGetEventTimeAndArea = null;
        String itemGetTitle = null;
        String itemGetImageFileId = null;
        boolean itemNullImageFileId = false;
        boolean commentsEnable = false;
        int commentsVisibility = 0;
        int imageVisibility = 0;
        EventsCalendarActor itemItemParent = null;
        boolean displayRating = false;
        int likeVisibility = 0;
        boolean displayRatingSection = false;
        int ratingSectionVisibility = 0;
        ObservableBoolean itemShowStatusDivider = null;
        boolean showDivider = false;
        boolean itemParentRatingEnabled = false;
        int dividerVisibility = 0;
        int statusWidth = 0;

        // 0x1e covers full rebind, item, parent and actor changes; only a change to the divider
        // flag alone (0x1) skips this block.
        if ((dirtyFlags & 0x1eL) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                // With a null item, title, time and image id stay null, so the texts are set to
                // null and the logo is hidden.
                if (item != null) {
                    itemGetEventTimeAndArea = item.getEventTimeAndArea();
                    itemGetTitle = item.getTitle();
                    itemGetImageFileId = item.getImageFileId();
                }
                itemNullImageFileId = itemGetImageFileId == null;
                // Bits from 0x20 upward are scratch marks for this pass, recording which side of a
                // condition was taken; of these, only 0x200, 0x2000 and 0x80000 are tested later.
                if ((dirtyFlags & 0x18L) != 0) {
                    if (itemNullImageFileId) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // the logo is hidden when the item has no image
                imageVisibility = itemNullImageFileId ? View.GONE : View.VISIBLE;
            }
            if (item != null) {
                itemGetCollectionName = item.getCollectionName();
            }
            // commentsEnable comes from CommentsManager for the item and its collection; with a
            // null item, both the collection name and the item passed are null.
            commentsEnable = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemGetCollectionName, item);
            if ((dirtyFlags & 0x18L) != 0) {
                if (commentsEnable) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if (commentsEnable) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                commentsVisibility = commentsEnable ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            if (itemParent != null) {
                // The parent must be an EventsCalendarActor or null here; any other
                // BaseNavigationActor subtype makes this cast throw.
                itemItemParent = (EventsCalendarActor) itemParent;
            }
            // Observes the same parent in slot 1, so its notifications set 0x2 and rerun the
            // rating-dependent views.
            updateRegistration(1, itemItemParent);
            if (itemItemParent != null) {
                // read itemParent.ratingEnabled
                displayRating = itemItemParent.isRatingEnabled();
            }
            if ((dirtyFlags & 0x1fL) != 0) {
                // 0x200 marks rating as off. The block at the next test then recomputes
                // commentsEnable, which the section decision needs even when only the divider flag
                // changed and the comments block above was skipped.
                if (displayRating) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                if (displayRating) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                // Example: a parent with rating enabled shows the like container, while a null
                // parent or rating turned off hides it.
                likeVisibility = displayRating ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {
            String collectionName = item != null ? item.getCollectionName() : itemGetCollectionName;
            commentsEnable = CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
            if ((dirtyFlags & 0x18L) != 0) {
                if (commentsEnable) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if (commentsEnable) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            // the rating section is shown when rating or comments are enabled
            displayRatingSection = displayRating ? true : commentsEnable;
            if ((dirtyFlags & 0x1fL) != 0) {
                if (displayRatingSection) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if (displayRatingSection) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                ratingSectionVisibility = displayRatingSection ? View.VISIBLE : View.GONE;
            }
        }
        // 0x2000 marks the rating section as hidden. That is the only case where the item's own
        // showStatusDivider is read and observed in slot 0, so toggling it then sets 0x1 and
        // reruns this pass.
        if ((dirtyFlags & 0x2000L) != 0) {
                if (item != null) {
                    // read item.showStatusDivider
                    itemShowStatusDivider = item.showStatusDivider;
                }
            updateRegistration(0, itemShowStatusDivider);
                if (itemShowStatusDivider != null) {
                    showDivider = itemShowStatusDivider.get();
                }
        }
        // 0x80000 marks comments as disabled; only then does the status width depend on the
        // parent's rating setting, and a null parent leaves it false.
        if ((dirtyFlags & 0x80000L) != 0 && itemItemParent != null) {
            itemParentRatingEnabled = itemItemParent.isRatingEnabled();
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            // A visible rating section forces the divider on regardless of the item flag;
            // otherwise the flag decides, and a null item or null flag hides the divider.
            if (displayRatingSection) {
                showDivider = true;
            }
            if ((dirtyFlags & 0x1fL) != 0) {
                if (showDivider) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            dividerVisibility = showDivider ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            if (commentsEnable) {
                itemParentRatingEnabled = true;
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                if (itemParentRatingEnabled) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // Example: comments off and rating off give MATCH_PARENT, so the status text spans the
            // card; either one on gives WRAP_CONTENT, so it sits beside the rating container.
            statusWidth = itemParentRatingEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Like icon and count are redrawn when the item or parent changes, each receiving an
            // active color and a normal color from resources.
            BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color), (Boolean) null);
            BindingAdapters.setLikeItemCount(this.textLikeCount, item, itemParent, getColorFromResource(this.textLikeCount, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.textLikeCount, com.garnetec.app.R.color.sfa_item_like_count_color), (Boolean) null);
        }
        // Listeners and speaker settings never vary, so they are applied only on a full rebind,
        // which the constructor schedules.
        if ((dirtyFlags & 0x10L) != 0) {
            this.cardView.setOnClickListener(mCallbackNavigate);
            this.relativeCommentsContainer.setOnClickListener(mCallbackComments);
            this.relativeLikeContainer.setOnClickListener(mCallbackLike);
                this.speakersLayout.setMaxSpeakerWithName(2);
                this.speakersLayout.setShowSpeakers(true);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.relativeCommentsContainer.setVisibility(commentsVisibility);
            BindingAdapters.setCommentsItemCount(this.textCommentsCount, item, (Boolean) null);
            BindingAdapters.bindEventStatusAndColor(this.textEventStatus, item);
            this.simpledraweeEventLogo.setVisibility(imageVisibility);
            // A null image id reaches the adapter here while the logo was already set to GONE
            // above.
            BindingAdapters.setImageId(this.simpledraweeEventLogo, itemGetImageFileId, (Boolean) null, true);
                this.speakersLayout.setEventItem(item);
            TextViewBindingAdapter.setText(this.textEventTimeAndArea, itemGetEventTimeAndArea);
            TextViewBindingAdapter.setText(this.textEventTitle, itemGetTitle);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // Width and rating-container visibility depend on both comments and rating, so they
            // rerun on item, parent or actor changes.
            BindingAdapters.setWidth(this.textEventStatus, statusWidth);
            this.relativeRatingContainer.setVisibility(ratingSectionVisibility);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            this.relativeLikeContainer.setVisibility(likeVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
                // The speakers view gets the parent so its own clicks can navigate; this reruns
                // only on full rebind or parent change.
                this.speakersLayout.setNavigationActor(itemParent);
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            this.viewDivider.setVisibility(dividerVisibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id given to each listener in the constructor.
        switch(sourceId) {
            case 3: {
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // item
                com.garnetec.core.dal.dto.EventCatalogItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.EventsCalendarActor itemParent = (com.garnetec.core.mvna.navigationactors.EventsCalendarActor) mItemParent;



                // A click with no parent set is ignored. The item is passed as is, even when null,
                // and a parent that is not an EventsCalendarActor throws at the cast above.
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {


                    // A comments click opens the item with the extra true argument, while a card
                    // click on source 1 uses the single-argument call.
                    itemParent.navigateToItem(item, true);
                }
                break;
            }
            case 1: {
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // item
                com.garnetec.core.dal.dto.EventCatalogItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.EventsCalendarActor itemParent = (com.garnetec.core.mvna.navigationactors.EventsCalendarActor) mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {


                    itemParent.navigateToItem(item);
                }
                break;
            }
            case 2: {
                // item
                com.garnetec.core.dal.dto.EventCatalogItem item = mItem;


                // inline RatingsManager.getInstance() != null
                boolean ratingsManagerGetInstanceJavaLangObjectNull = false;



                RatingsManager.getInstance();
                // A like click needs no parent; it toggles the item's like through RatingsManager
                // only when getInstance returns an instance.
                ratingsManagerGetInstanceJavaLangObjectNull = (RatingsManager.getInstance()) != (null);
                if (ratingsManagerGetInstanceJavaLangObjectNull) {


                    RatingsManager.getInstance().toggleLikeState(item);
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the overload below inflates through DataBindingUtil,
        // which honors root and attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialEventCalendarItemBinding)DataBindingUtil
            .<PartialEventCalendarItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_event_calendar_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then binds, so the root tag check in bind still
        // applies.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_event_calendar_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialEventCalendarItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCalendarItemBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view inflated from a different layout by checking the root tag, throwing with
        // the actual tag in the message.
        if (!"layout/partial_event_calendar_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialEventCalendarItemBinding(bindingComponent, view);
    }
}
