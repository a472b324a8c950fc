/*
 * Binds one news catalog entry card to a NewsCatalogItem and its owning NewsCatalogActor through
 * the Android data binding library. Setters store the two variables, set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits. It then derives text,
 * visibility and counter state from the two variables and a few singleton managers, and writes
 * only to views whose inputs changed. The actor is also observed, so a whole-object change on it
 * marks it dirty without a setter call. Three click listeners are created once in the constructor
 * and attached on the first full bind; they route taps into _internalCallbackOnClick, which
 * navigates or toggles a like using the variables current at tap time.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import java.util.Date;

public class PartialNewsCatalogItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Null here means mapBindings has no included layouts to resolve for this layout.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array for the two views that carry ids but no
        // bound expressions. Indices 16 and 17 sit after the slots 0 to 15 that the constructor
        // fills from tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_news_catalog_item_tags, 16);
        sViewsWithIds.put(R.id.image_comments_icon, 17);
    }
    // views
    @NonNull
    public final android.widget.ImageView imageCommentsIcon;
    @NonNull
    public final android.widget.ImageView imageLikeIcon;
    @NonNull
    public final android.widget.ImageView imageNewsCatalogItemTags;
    @NonNull
    public final android.widget.LinearLayout linearNewsCatalogItemTags;
    /**
     * The mboundView fields hold views this class writes visibility, text or click listeners to
     * but does not expose to callers.
     */
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.RelativeLayout mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeNewsCatalogItemImage;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemPublishedAtTime;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemSubtitle;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemTags;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemTitle;
    // variables
    @Nullable
    private NewsCatalogItem mItem;
    /**
     * Owning actor that supplies the rating, tags and accent-color settings and the navigation
     * controller. It is observed through local field id 0 once set.
     */
    @Nullable
    private NewsCatalogActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback108;
    @Nullable
    private final android.view.View.OnClickListener mCallback109;
    @Nullable
    private final android.view.View.OnClickListener mCallback107;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialNewsCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 reserves one observable slot, which setItemParent uses for the actor.
        super(bindingComponent, root, 1);
        // Walks the root's view tree and fills an 18-slot array, placing each view by its layout
        // tag index or by the id map built above.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.imageCommentsIcon = (android.widget.ImageView) bindings[17];
        this.imageLikeIcon = (android.widget.ImageView) bindings[11];
        // The tag was only needed to place the view in the bindings array, so it is cleared once
        // the view is stored.
        this.imageLikeIcon.setTag(null);
        this.imageNewsCatalogItemTags = (android.widget.ImageView) bindings[16];
        this.linearNewsCatalogItemTags = (android.widget.LinearLayout) bindings[6];
        this.linearNewsCatalogItemTags.setTag(null);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.RelativeLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.simpledraweeNewsCatalogItemImage = (com.garnetec.core.controls.StatefullDraweeView) bindings[1];
        this.simpledraweeNewsCatalogItemImage.setTag(null);
        this.textNewsCatalogItemPublishedAtTime = (android.widget.TextView) bindings[3];
        this.textNewsCatalogItemPublishedAtTime.setTag(null);
        this.textNewsCatalogItemSubtitle = (android.widget.TextView) bindings[5];
        this.textNewsCatalogItemSubtitle.setTag(null);
        this.textNewsCatalogItemTags = (android.widget.TextView) bindings[7];
        this.textNewsCatalogItemTags.setTag(null);
        this.textNewsCatalogItemTitle = (android.widget.TextView) bindings[4];
        this.textNewsCatalogItemTitle.setTag(null);
        // Stores this binding on the root so the library can find it from the view later.
        setRootTag(root);
        // listeners
        mCallback108 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback109 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback107 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Forces the first bind to run every block, including the one-time listener and
        // aspect-ratio setup guarded by 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: 0x4 alone already selects every block, because each mask
                // tested in executeBindings (0x7, 0x6, 0x5, 0x4) includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25 and 27 are the ids this binding answers to for item and itemParent. Any other id
        // changes nothing and is reported with false.
        if (25 == variableId) {
            setItem((NewsCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((NewsCatalogActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable NewsCatalogItem Item) {
        // The field is written outside the lock; only the dirty bit is guarded. executeBindings
        // reads the field after taking its copy of the bits.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that property 25 changed. It then requests a rebind
        // rather than updating the views at once, so several setter calls before the next pass are
        // handled in one bind.
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public NewsCatalogItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable NewsCatalogActor ItemParent) {
        // Moves the slot 0 listener from the previous actor to the new one, so later changes on
        // the actor reach onFieldChange. Passing null just drops the old registration.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public NewsCatalogActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((NewsCatalogActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(NewsCatalogActor ItemParent, int fieldId) {
        // field id 0 means the whole observable changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // A change reported for one named property returns false, so no rebind follows. Values
        // read from the actor refresh only on a whole-object notification, a new actor or a full
        // invalidation.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setter running during this pass sets fresh
        // bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep both variables consistent for the whole pass even if a setter replaces
        // a field meanwhile.
        NewsCatalogItem item = mItem;
        NewsCatalogActor itemParent = mItemParent;
        // The defaults below stand for a null item or actor: null text, false flags, color 0 and
        // visibility 0. Visibility 0 is View.VISIBLE, but each visibility is only written when the
        // block that computes it also ran.
        java.lang.String itemSubtitle = null;
        java.lang.String itemTitle = null;
        java.lang.String itemTagTitles = null;
        java.lang.String itemCollectionName = null;
        Date itemPublishedAtDate = null;
        java.lang.String itemImageFileId = null;
        boolean commentsEnabled = false;
        boolean itemTagTitlesNotNull = false;
        boolean itemPublishedAtDateNotNull = false;
        boolean itemParentRatingEnabled = false;
        boolean itemSubtitleIsNull = false;
        boolean itemTitleIsNull = false;
        int itemParentAccentColor = 0;
        int itemPublishedAtDateVisibility = 0;
        int itemParentRatingEnabledVisibility = 0;
        int itemImageFileIdVisibility = 0;
        int commentsVisibility = 0;

        // Runs on any of the three change bits. Tag titles and the publish date feed the 0x7
        // writes, such as the read indicator. The actor's rating flag and accent color feed both
        // the 0x7 and the 0x5 writes.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (item != null) {
                        // read item.tagTitles
                        itemTagTitles = item.getTagTitles();
                        // read item.publishedAtDate
                        itemPublishedAtDate = item.getPublishedAtDate();
                    }
                    if (itemParent != null) {
                        // read itemParent.ratingEnabled
                        itemParentRatingEnabled = itemParent.isRatingEnabled();
                        // read itemParent.accentColor
                        itemParentAccentColor = itemParent.getAccentColor();
                    }
                // When rating is disabled, bit 0x8 tells a later block to compute commentsEnabled.
                // The counters decision needs that value even on a pass where only the actor
                // changed.
                if((dirtyFlags & 0x7L) != 0) {
                    if(itemParentRatingEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemParentRatingEnabled) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                    // read item.tagTitles != null
                    itemTagTitlesNotNull = (itemTagTitles) != (null);
                    // read item.publishedAtDate != null
                    itemPublishedAtDateNotNull = (itemPublishedAtDate) != (null);
                // Bit 0x10000 asks for the actor's tagsEnabled flag only when tag titles exist, so
                // the actor is not queried when there is nothing to show.
                if((dirtyFlags & 0x7L) != 0) {
                    if(itemTagTitlesNotNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            // Publish-date visibility depends only on the item, so it runs for item changes and
            // full rebinds. A null date gives GONE, and the same null also reaches
            // setObjectReadIndicator as false in its last argument.
            if((dirtyFlags & 0x6L) != 0) {

                        // read item.publishedAtDate == null
                        boolean itemPublishedAtDateIsNull = (itemPublishedAtDate) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemPublishedAtDateIsNull) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                    // read item.publishedAtDate == null ? View.GONE : View.VISIBLE
                    itemPublishedAtDateVisibility = ((itemPublishedAtDateIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Rating row visibility depends only on the actor. With a null actor the flag stays
            // false and the row is GONE.
            if((dirtyFlags & 0x5L) != 0) {

                        // read itemParent.ratingEnabled ? View.VISIBLE : View.GONE
                        itemParentRatingEnabledVisibility = ((itemParentRatingEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Reads the item-only values: text, image id and collection name. It then runs the
            // comments check through the CommentsManager singleton; both arguments are null when
            // the item is null.
            if((dirtyFlags & 0x6L) != 0) {

                    if (item != null) {
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.imageFileId
                        itemImageFileId = item.getImageFileId();
                        // read item.collectionName
                        itemCollectionName = item.getCollectionName();
                    }

                    itemSubtitleIsNull = (itemSubtitle) == (null);
                    itemTitleIsNull = (itemTitle) == (null);
                    boolean itemImageFileIdIsNull = (itemImageFileId) == (null);
                    // read CommentsManager.isEnabledForCollectionAndItem(item.collectionName, item)
                    commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // Bits 0x200000 and 0x80 mark a non-null subtitle or title whose emptiness must
                // still be checked below.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemSubtitleIsNull) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemTitleIsNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemImageFileIdIsNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(commentsEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read item.imageFileId == null ? View.GONE : View.VISIBLE
                    itemImageFileIdVisibility = ((itemImageFileIdIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read commentsEnabled ? View.VISIBLE : View.GONE
                    commentsVisibility = ((commentsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // False by default covers both a null tag list and a null actor, so the tags row is then
        // hidden.
        boolean itemParentTagsEnabled = false;
        if((dirtyFlags & 0x10000L) != 0) {

                    // read itemParent.tagsEnabled
                    itemParentTagsEnabled = ((itemParent) != null) ? (itemParent.isTagsEnabled()) : (false);
        }

        // Reached when rating is disabled, including passes where only the actor changed and the
        // 0x6 block did not run, because the counters decision below needs commentsEnabled.
        if((dirtyFlags & 0x8L) != 0) {
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }
                // read CommentsManager.isEnabledForCollectionAndItem(item.collectionName, item)
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if((dirtyFlags & 0x6L) != 0) {
                    if(commentsEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
        boolean itemSubtitleIsEmpty = false;
        // Emptiness is checked only for a non-null subtitle. Combined below, null and "" both hide
        // the subtitle view.
        if((dirtyFlags & 0x200000L) != 0) {
                    // read item.subtitle.empty
                    itemSubtitleIsEmpty = ((itemSubtitle) != null) ? (itemSubtitle.isEmpty()) : (false);
        }
        boolean itemTitleIsEmpty = false;
        // The title is handled the same way. Example: a title of "" sets 0x80, isEmpty gives true,
        // and the title view becomes GONE. A title of "News" leaves the view VISIBLE.
        if((dirtyFlags & 0x80L) != 0) {
                    // read item.title.empty
                    itemTitleIsEmpty = ((itemTitle) != null) ? (itemTitle.isEmpty()) : (false);
        }
        boolean ratingOrCommentsEnabled = false;
        int itemParentTagsEnabledVisibility = 0;
        // When rating is enabled the result is true without regard to commentsEnabled; otherwise
        // it equals commentsEnabled.
        if((dirtyFlags & 0x7L) != 0) {
                    // read itemParent.ratingEnabled || commentsEnabled
                    ratingOrCommentsEnabled = ((itemParentRatingEnabled) ? (true) : (commentsEnabled));
                    // read item.tagTitles != null && itemParent.tagsEnabled
                    boolean tagsShown = ((itemTagTitlesNotNull) ? (itemParentTagsEnabled) : (false));
            // Bit 0x200 marks that neither rating nor comments is shown. That is the only case in
            // which view counts are asked about.
            if((dirtyFlags & 0x7L) != 0) {
                if(ratingOrCommentsEnabled) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(tagsShown) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }

                    // Example: tag titles present and tagsEnabled true give VISIBLE. A null actor
                    // makes tagsEnabled false and the tag row GONE.
                    itemParentTagsEnabledVisibility = ((tagsShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        int itemSubtitleVisibility = 0;
        int itemTitleVisibility = 0;
        // The title and the subtitle are each hidden when null or empty, and visible otherwise.
        if((dirtyFlags & 0x6L) != 0) {
                    // read item.title == null || item.title.empty
                    boolean itemTitleNullOrEmpty = ((itemTitleIsNull) ? (true) : (itemTitleIsEmpty));
                    // read item.subtitle == null || item.subtitle.empty
                    boolean itemSubtitleNullOrEmpty = ((itemSubtitleIsNull) ? (true) : (itemSubtitleIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleNullOrEmpty) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleNullOrEmpty) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

                    itemTitleVisibility = ((itemTitleNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    itemSubtitleVisibility = ((itemSubtitleNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        boolean viewCountEnabled = false;
        // Asked only when rating and comments are both off. The collection name is reread from the
        // item; the fallback local is also null when the item is null.
        if((dirtyFlags & 0x200L) != 0) {

                    // read ObjectViewsManager.isShowEnabledForCollection(item.collectionName)
                    java.lang.String collectionName = ((item) != null) ? (item.getCollectionName()) : (itemCollectionName);
                    viewCountEnabled = ObjectViewsManager.getInstance().isShowEnabledForCollection(collectionName);
        }
        int countersVisibility = 0;
        // Example: rating off, comments off and view counts on give countersShown true, so both
        // counter containers are VISIBLE. All three off gives GONE.
        if((dirtyFlags & 0x7L) != 0) {
                    // any of rating, comments or view count shown
                    boolean countersShown = ((ratingOrCommentsEnabled) ? (true) : (viewCountEnabled));
            if((dirtyFlags & 0x7L) != 0) {
                if(countersShown) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }

                    countersVisibility = ((countersShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // The like icon, like count, read count and read indicator adapters receive the item
            // and the actor directly, and run whenever either one changes. Colors are resolved
            // from resources on each call.
            BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent,
                    getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color),
                    (java.lang.Boolean) null);
            this.linearNewsCatalogItemTags.setVisibility(itemParentTagsEnabledVisibility);
            BindingAdapters.setLikeItemCount(this.mboundView12, item, itemParent,
                    getColorFromResource(this.mboundView12, com.garnetec.app.R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.mboundView12, com.garnetec.app.R.color.sfa_item_like_count_color),
                    (java.lang.Boolean) null);
            BindingAdapters.setObjectReadCount(this.mboundView15, item, itemParent, (java.lang.Boolean) null);
            // The read indicator gets the actor's accent color and whether a publish date exists.
            // These are 0 and false when the actor or the item is missing.
            BindingAdapters.setObjectReadIndicator(this.mboundView2, item, itemParent, itemParentAccentColor, itemPublishedAtDateNotNull);
            // mboundView8 and mboundView9 share one visibility, so they appear and disappear
            // together.
            this.mboundView8.setVisibility(countersVisibility);
            this.mboundView9.setVisibility(countersVisibility);
        }
        // Runs only on a full rebind: the listeners and the aspect ratio never depend on the
        // variables, so they are set once after construction or invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(this.mCallback107);
            this.mboundView10.setOnClickListener(this.mCallback108);
            this.mboundView13.setOnClickListener(this.mCallback109);
            BindingAdapters.setAspectRatio(this.simpledraweeNewsCatalogItemImage, 1.776f);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Hides or shows the rating container, which is also the like click target for source
            // id 2.
            this.mboundView10.setVisibility(itemParentRatingEnabledVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The comments container, the click target for source id 3, follows commentsEnabled.
            this.mboundView13.setVisibility(commentsVisibility);
            BindingAdapters.setCommentsItemCount(this.mboundView14, item, (java.lang.Boolean) null);
            // Visibility is set first, so a null image id hides the image view while setImageId
            // still receives the null.
            this.simpledraweeNewsCatalogItemImage.setVisibility(itemImageFileIdVisibility);
            BindingAdapters.setImageId(this.simpledraweeNewsCatalogItemImage, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            this.textNewsCatalogItemPublishedAtTime.setVisibility(itemPublishedAtDateVisibility);
            BindingAdapters.setPublishedAtDate(this.textNewsCatalogItemPublishedAtTime, itemPublishedAtDate);
            // Text is set whether or not the view ends up hidden. Tag titles are written here on
            // item changes, while the tag row's visibility is written in the 0x7 block above.
            TextViewBindingAdapter.setText(this.textNewsCatalogItemSubtitle, itemSubtitle);
            this.textNewsCatalogItemSubtitle.setVisibility(itemSubtitleVisibility);
            TextViewBindingAdapter.setText(this.textNewsCatalogItemTags, itemTagTitles);
            TextViewBindingAdapter.setText(this.textNewsCatalogItemTitle, itemTitle);
            this.textNewsCatalogItemTitle.setVisibility(itemTitleVisibility);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // A tap on the whole card opens the item's page through the actor's navigation
            // controller. With no actor the tap does nothing, while a null item is passed on as
            // is.
            case 1: {

                com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
                boolean itemParentNotNull = false;
                // read itemParent
                com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;
                // read itemParent != null
                itemParentNotNull = (itemParent) != (null);
                // batch finished
                if (itemParentNotNull) {
                    // read itemParent.navigationController
                    NewsPageActor.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
            // A tap on the rating container toggles the like state of the current item through the
            // RatingsManager singleton. This is skipped when getInstance returns null, and the
            // actor is not needed.
            case 2: {

                com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
                RatingsManager.getInstance();
                // batch finished
                if (RatingsManager.getInstance() != null) {
                    // read dal.RatingsManager.instance
                    RatingsManager.getInstance().toggleLikeState(item);
                }
                break;
            }
            // A tap on the comments container navigates like case 1, but passes true as a third
            // argument to NewsPageActor.navigate.
            case 3: {

                com.garnetec.core.dal.dto.NewsCatalogItem item1 = mItem;
                boolean itemParentNotNull1 = false;
                // read itemParent
                com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent1 = mItemParent;
                // read itemParent != null
                itemParentNotNull1 = (itemParent1) != (null);
                // batch finished
                if (itemParentNotNull1) {
                    // read itemParent.navigationController
                    NewsPageActor.navigate(itemParent1.getNavigationController(), item1, true);
                }
                break;
            }
        }
            }
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PartialNewsCatalogItemBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.garnetec.app.R.layout.partial_news_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so no parent layout params apply, then checks the root tag and
     * binds the result.
     */
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_news_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNewsCatalogItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsCatalogItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        Object viewTag = view.getTag();
        // The root tag must equal this layout's tag string. A view inflated from any other layout
        // fails here with a RuntimeException that shows the tag found.
        if (!"layout/partial_news_catalog_item_0".equals(viewTag)) {
            throw new RuntimeException((("view tag isn't correct on view:") + (viewTag)));
        }
        return new PartialNewsCatalogItemBinding(bindingComponent, view);
    }
}
