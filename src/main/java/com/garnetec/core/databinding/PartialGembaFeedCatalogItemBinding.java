/*
 * Binds one feed post item and its parent actor to the views of the
 * partial_gemba_feed_catalog_item card, keeping text, visibility, padding and click handling in
 * step with the data. Setting the item or the parent, or a change in the item's showAll
 * observable, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits and updates only the view groups that depend on them. Visibility of the task,
 * report, show-all, rating, comments and views rows is derived from the item, the parent's rating
 * setting and the comments and object-views singletons. Click listeners are attached after a full
 * invalidation and all route through _internalCallbackOnClick by source id to the parent actor,
 * the item or the ratings manager.
 */
package com.garnetec.core.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import java.util.Date;

/**
 * Low bits of mDirtyFlags mean: 0x1 the item's showAll changed, 0x2 the parent changed, 0x4 the
 * item was set, 0x8 everything is invalid; executeBindings adds higher bits only in its local
 * copy.
 */
public class PartialGembaFeedCatalogItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // image_comments_icon has an id but no binding expression, so it is located by id and
        // placed in slot 24, one past the tagged slots 0 to 23.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_comments_icon, 24);
    }
    // views
    @android.support.annotation.NonNull
    private final android.support.v7.widget.CardView mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView1;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView10;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView11;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView12;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView13;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView14;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageLikeIcon;
    @android.support.annotation.NonNull
    private final android.view.View mboundView16;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView17;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView18;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView2;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView20;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView21;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView22;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView23;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageCommentsIcon;
    @android.support.annotation.NonNull
    private final android.widget.ImageView mboundView6;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView8;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView9;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout linearAttachmentLayout;
    @android.support.annotation.NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @android.support.annotation.NonNull
    public final android.widget.TextView textGemboFeedItemAuthor;
    @android.support.annotation.NonNull
    public final android.widget.TextView textGemboFeedItemTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView textSocialFeedItemPublishedAtTime;
    // variables
    @android.support.annotation.Nullable
    private GembaFeedActor mItemParent;
    @android.support.annotation.Nullable
    private GembaFeedPostItem mItem;
    // listeners
    private final android.view.View.OnClickListener mCallback36;
    /**
     * Each listener wraps this binding with a source id that selects a case in
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback31;
    private final android.view.View.OnClickListener mCallback35;
    private final android.view.View.OnClickListener mCallback34;
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback33;
    private final android.view.View.OnClickListener mCallback32;

    public PartialGembaFeedCatalogItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 2 is the number of observable slots: slot 0 holds the item's showAll field and slot
        // 1 the parent actor.
        super(bindingComponent, root, 2);
        // 25 is the size of the array of located views, slots 0 to 24.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        // Clears the tag that was used to locate the view, so the tag no longer carries binding
        // data.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        // The like icon sits in slot 19 and slot 15 holds linearAttachmentLayout, so field order
        // does not follow slot order.
        this.imageLikeIcon = (android.widget.ImageView) bindings[19];
        this.imageLikeIcon.setTag(null);
        this.mboundView16 = (android.view.View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.RelativeLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.RelativeLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        // Unlike the other views, this one is found by id rather than by tag, so its tag is not
        // cleared.
        this.imageCommentsIcon = (android.widget.ImageView) bindings[24];
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.linearAttachmentLayout = (android.widget.LinearLayout) bindings[15];
        this.linearAttachmentLayout.setTag(null);
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[3];
        this.imageUserProfileIcon.setTag(null);
        this.textGemboFeedItemAuthor = (android.widget.TextView) bindings[4];
        this.textGemboFeedItemAuthor.setTag(null);
        this.textGemboFeedItemTitle = (android.widget.TextView) bindings[7];
        this.textGemboFeedItemTitle.setTag(null);
        this.textSocialFeedItemPublishedAtTime = (android.widget.TextView) bindings[5];
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        // Links the root view to this binding so the binding can be found again from its root.
        setRootTag(root);
        // listeners
        mCallback36 = new OnClickListener(this, 7);
        mCallback31 = new OnClickListener(this, 2);
        mCallback35 = new OnClickListener(this, 6);
        mCallback34 = new OnClickListener(this, 5);
        mCallback30 = new OnClickListener(this, 1);
        mCallback33 = new OnClickListener(this, 4);
        mCallback32 = new OnClickListener(this, 3);
        // Starts with a full rebind so every view, including the click listeners, is set before
        // first display.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing: bit 0x8 alone falls inside every section mask (0xc,
                // 0xd, 0xe, 0xa) and is the only bit that attaches the click listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from a setter or an observable change, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown variable ids leave the binding untouched and return false.
        if (27 == variableId) {
            setItemParent((GembaFeedActor) variable);
        }
        else if (25 == variableId) {
            setItem((GembaFeedPostItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemParent(@android.support.annotation.Nullable GembaFeedActor ItemParent) {
        // Registers the parent in observable slot 1, so its property changes reach onFieldChange
        // case 1 and mark bit 0x2.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x2 falls in masks 0xe and 0xa: like icon and count, read marking, read count,
            // views 16 and 17, and rating row.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public GembaFeedActor getItemParent() {
        return mItemParent;
    }
    public void setItem(@android.support.annotation.Nullable GembaFeedPostItem Item) {
        // The item itself is not observed; only its showAll field is registered during
        // executeBindings, so other item changes need setItem again to show.
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x4 falls in masks 0xc, 0xd and 0xe, which covers every section except the
            // one-time listener setup.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public GembaFeedPostItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; any other slot returns false and
        // triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemShowAll((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeItemParent((GembaFeedActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemShowAll(android.databinding.ObservableField<java.lang.Boolean> ItemShowAll, int fieldId) {
        // Only field id 0 marks the showAll change; bit 0x1 reaches just the 0xd section: task,
        // report and show-all visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(GembaFeedActor ItemParent, int fieldId) {
        // Only field id 0 counts for the parent; other property ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change arriving during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once so the whole pass works on one consistent pair even if a
        // setter runs meanwhile.
        GembaFeedPostItem item = mItem;
        GembaFeedActor itemParent = mItemParent;
        String collectionName;
        Date createdAtDate;
        Integer ownerId;
        String title;
        String area;
        String dateString;
        boolean commentsEnabled;
        boolean showAttachments;
        boolean taskNotNull;
        boolean taskNull;
        boolean reportNull;
        int attachmentLayoutVisibility;
        int commentsVisibility;
        int ownerVisibility;
        float paddingEnd;
        String report;
        String task;
        // When a mask is clear its locals get defaults; these are never applied, because each
        // apply block at the end tests a mask that implies the one used here.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                boolean owner;
                if (item != null) {
                    title = item.getTitle();
                    dateString = item.getDateString();
                    owner = item.isOwner();
                    createdAtDate = item.getCreatedAtDate();
                    ownerId = item.getOwnerId();
                    collectionName = item.getCollectionName();
                    area = item.getArea();
                } else {
                    collectionName = null;
                    title = null;
                    createdAtDate = null;
                    ownerId = null;
                    dateString = null;
                    area = null;
                    owner = false;
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    if (owner) {
                        // The high bits record which branch each boolean took; later blocks test
                        // them so dependent values are computed only when needed.
                        dirtyFlags |= 0x80L | 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x40L | 0x10000000000L;
                    }
                }
                // Example: for the owner, mboundView2 gets sfa_item_with_button_horizontalPadding
                // and mboundView6 (context menu) is VISIBLE; for others it gets
                // sfa_item_horizontalPadding and mboundView6 is GONE.
                paddingEnd = owner ? mboundView2.getResources().getDimension(R.dimen.sfa_item_with_button_horizontalPadding) : mboundView2.getResources().getDimension(R.dimen.sfa_item_horizontalPadding);
                ownerVisibility = owner ? View.VISIBLE : View.GONE;
                // A null item still calls the manager, with a null collection name and null item.
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
                if ((dirtyFlags & 0xcL) != 0) {
                    dirtyFlags |= commentsEnabled ? 0x80000L : 0x40000L;
                }
                commentsVisibility = commentsEnabled ? View.VISIBLE : View.GONE;
            } else {
                collectionName = null;
                title = null;
                createdAtDate = null;
                ownerId = null;
                dateString = null;
                area = null;
                ownerVisibility = 0;
                commentsEnabled = false;
                commentsVisibility = 0;
                paddingEnd = 0f;
            }
            // Mask 0xe includes parent-only changes because showAttachments also feeds the
            // visibility of mboundView16 below.
            if ((dirtyFlags & 0xeL) != 0) {
                if (item != null) {
                    showAttachments = item.getShowAttachments();
                } else {
                    showAttachments = false;
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    dirtyFlags |= showAttachments ? 0x2000L : 0x1000L;
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    // Bit 0x400000 means attachments are not shown; it gates ratingDisabled and
                    // the both-disabled check for mboundView16.
                    dirtyFlags |= showAttachments ? 0x800000L : 0x400000L;
                }
                // With only the parent dirty this yields VISIBLE, but it is applied only under
                // 0xc, when the first test holds.
                if ((dirtyFlags & 0xcL) != 0 && !showAttachments) {
                    attachmentLayoutVisibility = View.GONE;
                } else {
                    attachmentLayoutVisibility = View.VISIBLE;
                }
            } else {
                showAttachments = false;
                attachmentLayoutVisibility = 0;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (item != null) {
                    task = item.getTask();
                    report = item.getReport();
                } else {
                    task = null;
                    report = null;
                }
                // Bits 0x8000000 and 0x10000000 both mean the task is non-null; 0x400000000000
                // below means the report is non-null.
                taskNotNull = task != null;
                taskNull = task == null;
                reportNull = report == null;
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= taskNotNull ? 0x8000000L : 0x4000000L;
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= taskNull ? 0x20000000L : 0x10000000L;
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= reportNull ? 0x800000000000L : 0x400000000000L;
                }
            } else {
                task = null;
                report = null;
                taskNotNull = false;
                taskNull = false;
                reportNull = false;
            }
        } else {
            collectionName = null;
            task = null;
            report = null;
            createdAtDate = null;
            ownerId = null;
            title = null;
            area = null;
            dateString = null;
            commentsEnabled = false;
            showAttachments = false;
            taskNotNull = false;
            taskNull = false;
            reportNull = false;
            attachmentLayoutVisibility = 0;
            commentsVisibility = 0;
            ownerVisibility = 0;
            paddingEnd = 0f;
        }

        boolean ratingEnabled;
        int ratingVisibility;
        if ((dirtyFlags & 0xeL) != 0) {
            // A null parent counts as rating disabled.
            if (itemParent != null) {
                ratingEnabled = itemParent.isRatingEnabled();
            } else {
                ratingEnabled = false;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                // Bit 0x100000000 means rating is disabled; it makes the next section look up
                // comments again, because the earlier lookup ran only under 0xc and a parent-only
                // change would skip it.
                dirtyFlags |= ratingEnabled ? 0x200000000L : 0x100000000L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= ratingEnabled ? 0x800000000L : 0x400000000L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                ratingVisibility = ratingEnabled ? View.VISIBLE : View.GONE;
            } else {
                ratingVisibility = 0;
            }
        } else {
            ratingEnabled = false;
            ratingVisibility = 0;
        }

        boolean reportEmpty;
        if ((dirtyFlags & 0x400100000000L) != 0) {
            // Recomputes commentsEnabled from the item's collection, needed for
            // ratingOrCommentsEnabled when rating is off.
            if ((dirtyFlags & 0x100000000L) != 0) {
                if (item != null) {
                    collectionName = item.getCollectionName();
                }
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
                if ((dirtyFlags & 0xcL) != 0) {
                    dirtyFlags |= commentsEnabled ? 0x80000L : 0x40000L;
                }
            }
            // Only a non-null report needs its emptiness checked; a null report is handled by
            // reportNull.
            if ((dirtyFlags & 0x400000000000L) != 0) {
                report = item != null ? item.getReport() : report;
                reportEmpty = report != null ? report.isEmpty() : false;
            } else {
                reportEmpty = false;
            }
        } else {
            reportEmpty = false;
        }

        boolean taskNotEmpty;
        boolean taskEmpty;
        // Emptiness is computed only for a non-null task; taskNotEmpty also needs bit 0x8000000,
        // the non-null mark.
        if ((dirtyFlags & 0x18000000L) != 0) {
            taskEmpty = task != null ? task.isEmpty() : false;
            taskNotEmpty = (dirtyFlags & 0x8000000L) != 0 && !taskEmpty;
        } else {
            taskNotEmpty = false;
            taskEmpty = false;
        }

        boolean ratingDisabled;
        // ratingDisabled is needed only when attachments are hidden, for the mboundView16
        // decision.
        if ((dirtyFlags & 0x400000L) != 0) {
            ratingDisabled = !ratingEnabled;
            dirtyFlags |= ratingDisabled ? 0x2000000L : 0x1000000L;
        } else {
            ratingDisabled = false;
        }

        boolean reportNullOrEmpty;
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: a null task gives taskNotEmpty false and taskEmpty true; "" gives taskEmpty
            // true; "Check pump" gives taskNotEmpty true and taskEmpty false.
            if (!taskNotNull) {
                taskNotEmpty = false;
            }
            if (taskNull) {
                taskEmpty = true;
            }
            reportNullOrEmpty = reportNull ? true : reportEmpty;
            // Bit 0x400 means the task has no text, 0x4000 that it has text, and 0x100000000000
            // that the report has text.
            dirtyFlags |= taskNotEmpty ? 0x800L : 0x400L;
            dirtyFlags |= taskEmpty ? 0x8000L : 0x4000L;
            dirtyFlags |= reportNullOrEmpty ? 0x200000000000L : 0x100000000000L;
        } else {
            taskNotEmpty = false;
            taskEmpty = false;
            reportNullOrEmpty = false;
        }

        boolean ratingOrCommentsEnabled;
        if ((dirtyFlags & 0xeL) != 0) {
            // Bit 0x10000 means neither rating nor comments is enabled, the only case where the
            // views-showing setting is consulted.
            ratingOrCommentsEnabled = ratingEnabled ? true : commentsEnabled;
            dirtyFlags |= ratingOrCommentsEnabled ? 0x20000L : 0x10000L;
        } else {
            ratingOrCommentsEnabled = false;
        }

        boolean commentsDisabled;
        boolean showAllHidden;
        boolean reportNotNull;
        boolean showEnabledForCollection;
        Boolean showAllValue;
        ObservableField<Boolean> showAll;
        // Runs only if the task or report has text, the task has none, rating is disabled, or both
        // rating and comments are off.
        if ((dirtyFlags & 0x100002014400L) != 0) {
            // The showAll value matters only when the task or the report has text to hide.
            if ((dirtyFlags & 0x100000004000L) != 0) {
                if (item != null) {
                    showAll = item.showAll;
                } else {
                    showAll = null;
                }
                // Registering in slot 0 routes later changes of showAll to onChangeItemShowAll.
                updateRegistration(0, showAll);
                if (showAll != null) {
                    showAllValue = showAll.get();
                } else {
                    showAllValue = null;
                }
                // A null observable or null value unboxes to false, so text stays hidden unless
                // showAll holds true.
                showAllHidden = !ViewDataBinding.safeUnbox(showAllValue);
            } else {
                showAll = null;
                showAllValue = null;
                showAllHidden = false;
            }
            if ((dirtyFlags & 0x2010000L) != 0) {
                if (item != null) {
                    collectionName = item.getCollectionName();
                }
                if ((dirtyFlags & 0x10000L) != 0) {
                    // Looked up only when neither rating nor comments is enabled.
                    showEnabledForCollection = ObjectViewsManager.getInstance().isShowEnabledForCollection(collectionName);
                } else {
                    showEnabledForCollection = false;
                }
                if ((dirtyFlags & 0x2000000L) != 0) {
                    // Looked up only when rating is disabled, to learn whether both are off.
                    boolean commentsEnabledForItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
                    if ((dirtyFlags & 0xcL) != 0) {
                        dirtyFlags |= commentsEnabledForItem ? 0x80000L : 0x40000L;
                    }
                    commentsDisabled = !commentsEnabledForItem;
                } else {
                    commentsDisabled = false;
                }
            } else {
                showEnabledForCollection = false;
                commentsDisabled = false;
            }
            // When the task has no text, report nullness decides whether there is any content at
            // all.
            if ((dirtyFlags & 0x400L) != 0) {
                if (item != null) {
                    report = item.getReport();
                }
                reportNotNull = report != null;
                dirtyFlags |= reportNotNull ? 0x80000000L : 0x40000000L;
            } else {
                reportNotNull = false;
            }
        } else {
            showAllValue = null;
            showAll = null;
            showEnabledForCollection = false;
            commentsDisabled = false;
            showAllHidden = false;
            reportNotNull = false;
        }

        int taskLayoutVisibility;
        int reportLayoutVisibility;
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: task "A" with showAll false gives hideTask true and GONE; once showAll is
            // true it becomes VISIBLE. An empty or null task stays GONE either way.
            boolean hideTask = taskEmpty ? true : showAllHidden;
            boolean hideReport = reportNullOrEmpty ? true : showAllHidden;
            dirtyFlags |= hideTask ? 0x2000000000000L : 0x1000000000000L;
            dirtyFlags |= hideReport ? 0x200000L : 0x100000L;
            taskLayoutVisibility = hideTask ? View.GONE : View.VISIBLE;
            reportLayoutVisibility = hideReport ? View.GONE : View.VISIBLE;
        } else {
            reportLayoutVisibility = 0;
            taskLayoutVisibility = 0;
        }

        int view17Visibility;
        if ((dirtyFlags & 0xeL) != 0) {
            // mboundView17 is VISIBLE when rating, comments or views-showing is enabled for the
            // item, and GONE only when all three are off.
            if (ratingOrCommentsEnabled) {
                showEnabledForCollection = true;
            }
            dirtyFlags |= showEnabledForCollection ? 0x8000000000L : 0x4000000000L;
            view17Visibility = showEnabledForCollection ? View.VISIBLE : View.GONE;
        } else {
            view17Visibility = 0;
        }

        if ((dirtyFlags & 0x400000L) != 0) {
            // commentsDisabled survives only when rating is also disabled, so it means both are
            // off.
            if (!ratingDisabled) {
                commentsDisabled = false;
            }
            dirtyFlags |= commentsDisabled ? 0x2000000000L : 0x1000000000L;
        } else {
            commentsDisabled = false;
        }

        boolean hideView16;
        // Bit 0x2000000000 is set when both rating and comments are off; mboundView16 then hides
        // unless views-showing is enabled for the collection.
        if ((dirtyFlags & 0x2000000000L) != 0) {
            String viewsCollectionName = item != null ? item.getCollectionName() : collectionName;
            hideView16 = !ObjectViewsManager.getInstance().isShowEnabledForCollection(viewsCollectionName);
        } else {
            hideView16 = false;
        }
        // Report-only content: true when the task has no text and the report is non-null and not
        // empty.
        boolean hasContent = (dirtyFlags & 0x80000000L) != 0 && (report != null ? !report.isEmpty() : !reportEmpty);
        if ((dirtyFlags & 0x400L) == 0 || !reportNotNull) {
            hasContent = false;
        }
        // Keeps hideView16 only when attachments are hidden and both rating and comments are off.
        if ((dirtyFlags & 0x400000L) == 0 || !commentsDisabled) {
            hideView16 = false;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Task text counts as content too, so hasContent is true when the task or the report
            // has text; bit 0x20 records it.
            if (taskNotEmpty) {
                hasContent = true;
            }
            dirtyFlags |= hasContent ? 0x20L : 0x10L;
        } else {
            hasContent = false;
        }

        int view16Visibility;
        if ((dirtyFlags & 0xeL) != 0) {
            // Shown attachments always hide mboundView16, so it is VISIBLE only when attachments
            // are hidden and at least one of rating, comments or views-showing is enabled.
            if (showAttachments) {
                hideView16 = true;
            }
            dirtyFlags |= hideView16 ? 0x200L : 0x100L;
            view16Visibility = hideView16 ? View.GONE : View.VISIBLE;
        } else {
            view16Visibility = 0;
        }

        // When there is content, showAll is read again and kept registered so the show-all button
        // reflects its current value.
        if ((dirtyFlags & 0x20L) != 0) {
            if (item != null) {
                showAll = item.showAll;
            }
            updateRegistration(0, showAll);
            showAllHidden = !ViewDataBinding.safeUnbox(showAll != null ? showAll.get() : showAllValue);
        }

        // the "show all" button is shown only while there is hidden task or report text
        int showAllButtonVisibility;
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: task "A", report null, showAll unset gives VISIBLE; once showAll is true,
            // or with no task and report text, it is GONE.
            boolean showAllButtonShown = ViewDataBinding.safeUnbox(Boolean.valueOf(hasContent ? showAllHidden : false));
            dirtyFlags |= showAllButtonShown ? 0x80000000000L : 0x40000000000L;
            showAllButtonVisibility = showAllButtonShown ? View.VISIBLE : View.GONE;
        } else {
            showAllButtonVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color), (java.lang.Boolean) null);
            com.garnetec.core.binding.BindingAdapters.objectMarkRead(this.mboundView0, item, itemParent);
            this.mboundView16.setVisibility(view16Visibility);
            this.mboundView17.setVisibility(view17Visibility);
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.mboundView20, item, itemParent, getColorFromResource(this.mboundView20, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.mboundView20, com.garnetec.app.R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.mboundView23, item, itemParent, true);
        }
        // Only a full invalidation attaches listeners; they read mItem and mItemParent at click
        // time, so later setter calls need no reattachment.
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.imageUserProfileIcon.setOnClickListener(mCallback31);
            this.linearAttachmentLayout.setOnClickListener(mCallback34);
            this.mboundView1.setOnClickListener(mCallback30);
            this.mboundView14.setOnClickListener(mCallback33);
            this.mboundView18.setOnClickListener(mCallback35);
            this.mboundView21.setOnClickListener(mCallback36);
            this.mboundView6.setOnClickListener(mCallback32);
        }
        // Values that come only from the item, applied on setItem or a full rebind.
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, ownerId, this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.linearAttachmentLayout.setVisibility(attachmentLayoutVisibility);
            com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (java.lang.Boolean) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, task);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, report);
            android.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView2, paddingEnd);
            this.mboundView21.setVisibility(commentsVisibility);
            com.garnetec.core.binding.BindingAdapters.setCommentsItemCount(this.mboundView22, item, (java.lang.Boolean) null);
            this.mboundView6.setVisibility(ownerVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, dateString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, area);
            com.garnetec.core.binding.BindingAdapters.bindAuthorName(this.textGemboFeedItemAuthor, item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textGemboFeedItemTitle, title);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textSocialFeedItemPublishedAtTime, createdAtDate);
        }
        // The only section a showAll change reaches: task row, report row and show-all button.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            this.mboundView10.setVisibility(taskLayoutVisibility);
            this.mboundView12.setVisibility(reportLayoutVisibility);
            this.mboundView14.setVisibility(showAllButtonVisibility);
        }
        // The rating row depends only on the parent's rating setting.
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            this.mboundView18.setVisibility(ratingVisibility);
        }
    }

    // listener methods
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads the fields at click time; cases that call the parent do nothing while it
        // is null.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                GembaFeedPostItem item = mItem;
                GembaFeedActor itemParent = mItemParent;
                if (itemParent != null) {
                    // Row tap opens the item through the parent; a null item is passed on as is.
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 2: {
                GembaFeedPostItem item = mItem;
                GembaFeedActor itemParent = mItemParent;
                if (itemParent != null) {
                    NavigationController navigationController = itemParent.getNavigationController();
                    // Opening the author's contact page needs both a parent, for its navigation
                    // controller, and a non-null item.
                    if (item != null) {
                        ContactsPageActor.navigate(navigationController, item.getAuthorProfile());
                    }
                }
                break;
            }
            case 3: {
                GembaFeedPostItem item = mItem;
                GembaFeedActor itemParent = mItemParent;
                if (itemParent != null) {
                    itemParent.openContextMenu(item);
                }
                break;
            }
            case 4: {
                GembaFeedPostItem item = mItem;
                if (item != null) {
                    // If this sets the registered showAll field, onChangeItemShowAll marks bit 0x1
                    // and the task, report and button visibility are rebound.
                    item.changeShowAll(true);
                }
                break;
            }
            case 5: {
                GembaFeedPostItem item = mItem;
                GembaFeedActor itemParent = mItemParent;
                if (itemParent != null) {
                    itemParent.navigateToAttachments(item);
                }
                break;
            }
            case 6: {
                GembaFeedPostItem item = mItem;
                RatingsManager.getInstance();
                // Liking needs no parent; the like state of the current item is toggled through
                // the ratings singleton when it exists.
                if (RatingsManager.getInstance() != null) {
                    RatingsManager.getInstance().toggleLikeState(item);
                }
                break;
            }
            case 7: {
                GembaFeedPostItem item = mItem;
                GembaFeedActor itemParent = mItemParent;
                if (itemParent != null) {
                    // Comments tap opens the item through the parent with the extra flag set to
                    // true.
                    itemParent.navigateTo(item, true);
                }
                break;
            }
            default:
                break;
        }
    }
    // dirty flag
    @SuppressWarnings("unused")
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static PartialGembaFeedCatalogItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component for this layout.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PartialGembaFeedCatalogItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root, attaching it if asked, and returns this
        // binding.
        return (PartialGembaFeedCatalogItemBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.garnetec.app.R.layout.partial_gemba_feed_catalog_item, root, attachToRoot, bindingComponent);
    }
    public static PartialGembaFeedCatalogItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PartialGembaFeedCatalogItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then goes through bind, which checks the root
        // tag.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_gemba_feed_catalog_item, null, false), bindingComponent);
    }
    public static PartialGembaFeedCatalogItemBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PartialGembaFeedCatalogItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from this layout lacks this tag and makes bind throw instead of
        // mapping the wrong views.
        if (!"layout/partial_gemba_feed_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGembaFeedCatalogItemBinding(bindingComponent, view);
    }
}
