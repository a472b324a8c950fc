/*
 * Binds one chat-list row to a MessengerRoom and a MessengerChatListActor: it finds the row's
 * views once, watches both objects for property changes, and copies room data and actor mode flags
 * into the views on each rebind. Setters and change callbacks only OR bits into mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the instance lock and
 * updates only the views whose mask overlaps them. Whether the actor is in channel mode decides
 * the text gravity, the title's line count and which of date, badge, member count and subtitle are
 * shown. Taps and long presses on the row are passed back to the actor together with the current
 * room.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.facebook.drawee.view.SimpleDraweeView;

public class PartialMessengerChatListItemBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final FrameLayout frameRoot;
    @NonNull
    private final LinearLayout rowLayout;
    @NonNull
    private final LinearLayout textContainer;
    @NonNull
    private final LinearLayout badgeContainer;
    @NonNull
    public final SimpleDraweeView simpledraweeDialogPicture;
    @NonNull
    public final TextView textDialogDateTime;
    @NonNull
    public final TextView textDialogMemberCount;
    @NonNull
    public final TextView textDialogSubtitle;
    @NonNull
    public final TextView textDialogTeaser;
    @NonNull
    public final TextView textDialogTitle;
    @NonNull
    public final TextView textUnreadMessageCount;
    @Nullable
    private MessengerRoom mRoom;
    @Nullable
    private MessengerChatListActor mActor;
    @Nullable
    private final View.OnClickListener onClickCallback;
    @Nullable
    private final View.OnLongClickListener onLongClickCallback;
    /**
     * Starts with every bit set, so a binding is pending from creation; the constructor then
     * replaces it with only the full-rebind bit 0x400 through invalidateAll. Bits 0x1 and 0x2 mean
     * actor or room replaced or broadly changed, 0x4 to 0x200 each mean one room property changed,
     * and 0x400 forces every view update, including attaching the row listeners.
     */
    private long mDirtyFlags = -1L;

    public PartialMessengerChatListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed objects: slot 0 holds the actor and slot 1 the room, the
        // same slots used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Collects the layout's 11 bound views into an array by index; each cast below depends on
        // that index, so the view order in the layout and these indices must stay in step.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.rowLayout = (LinearLayout) bindings[1];
        this.rowLayout.setTag(null);
        this.textContainer = (LinearLayout) bindings[2];
        this.textContainer.setTag(null);
        this.badgeContainer = (LinearLayout) bindings[6];
        this.badgeContainer.setTag(null);
        this.simpledraweeDialogPicture = (SimpleDraweeView) bindings[3];
        this.simpledraweeDialogPicture.setTag(null);
        this.textDialogDateTime = (TextView) bindings[5];
        this.textDialogDateTime.setTag(null);
        this.textDialogMemberCount = (TextView) bindings[10];
        this.textDialogMemberCount.setTag(null);
        this.textDialogSubtitle = (TextView) bindings[9];
        this.textDialogSubtitle.setTag(null);
        this.textDialogTeaser = (TextView) bindings[7];
        this.textDialogTeaser.setTag(null);
        this.textDialogTitle = (TextView) bindings[4];
        this.textDialogTitle.setTag(null);
        this.textUnreadMessageCount = (TextView) bindings[8];
        this.textUnreadMessageCount.setTag(null);
        // Each bound view's tag is cleared after lookup, and setRootTag then links the root view
        // to this binding.
        setRootTag(root);
        // listeners
        onClickCallback = new OnClickListener(this, 1);
        onLongClickCallback = new OnLongClickListener(this, 2);
        // Schedules the first full pass, which also attaches these listeners, so the row does not
        // react to taps until executeBindings has run once.
        invalidateAll();
    }

    /**
     * Only the catch-all id 0 is handled for the actor: it sets bit 0x1, which makes the next pass
     * re-read both mode flags. Any other property id returns false, so it causes no rebind.
     */
    private boolean onChangeActor(MessengerChatListActor Actor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Gives each watched room property id its own dirty bit so one change refreshes only the views
     * that depend on it; for example id 28 sets 0x8, which only the date text's 0x40a mask
     * matches. Id 0 sets 0x2, which overlaps every room mask. Unlisted ids return false and cause
     * no rebind.
     */
    private boolean onChangeRoom(MessengerRoom Room, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 28) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 53) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 60) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 58) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 52) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot, 0 for the actor and 1 for the room; a true return
        // tells the base class that the change needs a rebind.
        switch (localFieldId) {
        case 0:
            return onChangeActor((MessengerChatListActor) object, fieldId);
        case 1:
            return onChangeRoom((MessengerRoom) object, fieldId);
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x400 alone is enough because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x400L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the shared flags under the lock, so changes that arrive during
            // this pass set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String roomMemberCount = null;
        int textUnreadMessageCountVisibility = 0;
        boolean actorShowAvailableRoomMode = false;
        java.lang.String roomTeaser = null;
        int actorShowAvailableChannelsModeLinearLayoutGravity = 0;
        java.lang.String roomUnreadCountString = null;
        int actorShowAvailableChannelsModeTextDialogTitleMaxLines = 0;
        boolean roomHasNoUnreadMessages = false;
        boolean actorShowAvailableChannelsMode = false;
        java.lang.String roomSubtitle = null;
        int unreadCountColor = 0;
        int textDialogSubtitleVisibility = 0;
        java.lang.String roomLastMessageOrCreateDate = null;
        int actorShowAvailableChannelsModeTextDialogMemberCountVisibilityInteger8VISIBLEInteger0 = 0;
        java.lang.String roomTitleOrName = null;
        int actorShowAvailableChannelsModeIntegerLOWERCaseTextDialogDateTimeVisibilityInteger8VISIBLEInteger0 = 0;
        java.lang.String roomSubtitle1 = null;
        boolean roomSubtitleNotNull = false;
        boolean actorShowAvailableChannelsModeRoomSubtitleNotNull = false;
        boolean roomSubtitleNotEmpty = false;

        // Reads both fields once so the whole pass works on one actor and one room even if a
        // setter runs meanwhile; either may be null, and then the defaults above (null text, 0,
        // false) are bound.
        MessengerChatListActor actor = mActor;
        MessengerRoom room = mRoom;

        // 0x503 covers the actor, the room, bit 0x100 and the full rebind, because the
        // channel-mode flag feeds both the actor-driven layout and the subtitle decision.
        if ((dirtyFlags & 0x503L) != 0) {
            if (actor != null) {
                // read actor.showAvailableChannelsMode
                actorShowAvailableChannelsMode = actor.isShowAvailableChannelsMode();
            }
            if ((dirtyFlags & 0x401L) != 0) {
                if (actorShowAvailableChannelsMode) {
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x4000000L;
                }
                else {
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x2000000L;
                }
            }
            // Bit 0x1000000 is set only in channel mode and is what allows the subtitle null check
            // further down to run.
            if ((dirtyFlags & 0x503L) != 0) {
                if (actorShowAvailableChannelsMode) {
                    dirtyFlags |= 0x1000000L;
                }
                else {
                    dirtyFlags |= 0x800000L;
                }
            }

            // Channel mode: text aligned to the top, title up to 2 lines, date and badge container
            // hidden, member count shown. Otherwise: centred vertically, one title line, date and
            // badge shown, member count hidden.
            if ((dirtyFlags & 0x401L) != 0) {
                // read actor.showAvailableChannelsMode ? Gravity.TOP : Gravity.CENTER_VERTICAL
                actorShowAvailableChannelsModeLinearLayoutGravity = actorShowAvailableChannelsMode ? android.view.Gravity.TOP : android.view.Gravity.CENTER_VERTICAL;
                // read actor.showAvailableChannelsMode ? View.GONE : View.VISIBLE
                actorShowAvailableChannelsModeIntegerLOWERCaseTextDialogDateTimeVisibilityInteger8VISIBLEInteger0 = actorShowAvailableChannelsMode ? View.GONE : View.VISIBLE;
                // read actor.showAvailableChannelsMode ? 2 : 1
                actorShowAvailableChannelsModeTextDialogTitleMaxLines = actorShowAvailableChannelsMode ? 2 : 1;
                // read actor.showAvailableChannelsMode ? View.VISIBLE : View.GONE
                actorShowAvailableChannelsModeTextDialogMemberCountVisibilityInteger8VISIBLEInteger0 = actorShowAvailableChannelsMode ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x7ffL) != 0) {
            // A null room counts as 0 unread. Example: unreadCount 3 gives false and sets 0x800,
            // which makes the actor's room-selection flag be read below; unreadCount 0 or less
            // gives true and skips that read.
            if ((dirtyFlags & 0x443L) != 0) {
                // read room.unreadCount <= 0
                roomHasNoUnreadMessages = (room != null ? room.getUnreadCount() : 0) <= 0;
                if ((dirtyFlags & 0x443L) != 0) {
                    if (roomHasNoUnreadMessages) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }
            // Each room getter below runs only when its own bit, the room bit or the full-rebind
            // bit is set, and its mask matches the one that later pushes the value into a view.
            if ((dirtyFlags & 0x602L) != 0) {
                if (room != null) {
                    // read room.memberCount
                    roomMemberCount = room.getMemberCount();
                }
            }
            if ((dirtyFlags & 0x502L) != 0) {
                if (room != null) {
                    // read room.subtitle
                    roomSubtitle = room.getSubtitle();
                }
            }
            if ((dirtyFlags & 0x422L) != 0) {
                if (room != null) {
                    // read room.unreadCountString
                    roomUnreadCountString = room.getUnreadCountString();
                }
            }
            if ((dirtyFlags & 0x40aL) != 0) {
                if (room != null) {
                    // read room.lastMessageOrCreateDate
                    roomLastMessageOrCreateDate = room.getLastMessageOrCreateDate();
                }
            }
            if ((dirtyFlags & 0x412L) != 0) {
                if (room != null) {
                    // read room.teaser
                    roomTeaser = room.getTeaser();
                }
            }
            if ((dirtyFlags & 0x406L) != 0) {
                if (room != null) {
                    // read room.titleOrName
                    roomTitleOrName = room.getTitleOrName();
                }
            }
            if ((dirtyFlags & 0x482L) != 0) {
                if (room != null) {
                    // read room.unreadCountColor
                    unreadCountColor = room.getUnreadCountColor();
                }
            }
        }
        // Reads the subtitle a second time, into roomSubtitle1, only in channel mode; outside
        // channel mode roomSubtitleNotNull stays false.
        if ((dirtyFlags & 0x1000000L) != 0) {
            if (room != null) {
                // read room.subtitle
                roomSubtitle1 = room.getSubtitle();
            }
            roomSubtitleNotNull = roomSubtitle1 != null;
        }
        // The room-selection flag is read only when the room has unread messages, since with none
        // the badge is hidden anyway.
        if ((dirtyFlags & 0x800L) != 0) {
            if (actor != null) {
                // read actor.showAvailableRoomMode
                actorShowAvailableRoomMode = actor.isShowAvailableRoomMode();
            }
        }
        if ((dirtyFlags & 0x443L) != 0) {
            // the badge is hidden without unread messages or in room selection mode
            boolean hideUnreadCount = roomHasNoUnreadMessages ? true : actorShowAvailableRoomMode;
            if ((dirtyFlags & 0x443L) != 0) {
                if (hideUnreadCount) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
            // Example: unreadCount 2 with room-selection mode off gives VISIBLE; the same count
            // with room-selection mode on, or a count of 0, gives GONE.
            textUnreadMessageCountVisibility = hideUnreadCount ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x503L) != 0) {
            // True only in channel mode with a non-null subtitle.
            actorShowAvailableChannelsModeRoomSubtitleNotNull = actorShowAvailableChannelsMode ? roomSubtitleNotNull : false;
            if ((dirtyFlags & 0x503L) != 0) {
                if (actorShowAvailableChannelsModeRoomSubtitleNotNull) {
                    dirtyFlags |= 0x10000000L;
                }
                else {
                    dirtyFlags |= 0x8000000L;
                }
            }
        }
        if ((dirtyFlags & 0x10000000L) != 0) {
            if (room != null) {
                // read room.subtitle
                roomSubtitle1 = room.getSubtitle();
            }
            // A null subtitle would count as non-empty here, but this runs only after the null
            // check above succeeded, so in effect it tests for a non-empty string.
            roomSubtitleNotEmpty = !(roomSubtitle1 != null && roomSubtitle1.isEmpty());
        }
        if ((dirtyFlags & 0x503L) != 0) {
            // the subtitle is shown only in channel mode and only when it is not empty
            boolean showSubtitle = actorShowAvailableChannelsModeRoomSubtitleNotNull ? roomSubtitleNotEmpty : false;
            if ((dirtyFlags & 0x503L) != 0) {
                if (showSubtitle) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // Example: channel mode with a non-empty subtitle gives VISIBLE; channel mode with a
            // null or empty subtitle, or any subtitle outside channel mode, gives GONE.
            textDialogSubtitleVisibility = showSubtitle ? View.VISIBLE : View.GONE;
        }

        // Listeners are attached only on a full rebind; the handlers read mActor and mRoom at tap
        // time, so later setter calls need no reattachment.
        if ((dirtyFlags & 0x400L) != 0) {
            this.rowLayout.setOnClickListener(onClickCallback);
            this.rowLayout.setOnLongClickListener(onLongClickCallback);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            this.textContainer.setGravity(actorShowAvailableChannelsModeLinearLayoutGravity);
            this.badgeContainer.setVisibility(actorShowAvailableChannelsModeIntegerLOWERCaseTextDialogDateTimeVisibilityInteger8VISIBLEInteger0);
            this.textDialogDateTime.setVisibility(actorShowAvailableChannelsModeIntegerLOWERCaseTextDialogDateTimeVisibilityInteger8VISIBLEInteger0);
            this.textDialogMemberCount.setVisibility(actorShowAvailableChannelsModeTextDialogMemberCountVisibilityInteger8VISIBLEInteger0);
            this.textDialogTitle.setMaxLines(actorShowAvailableChannelsModeTextDialogTitleMaxLines);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            // Passes the room, which may be null, plus two dimensions read from the view's
            // resources, the picture size and the icon text size.
            BindingAdapters.setMessengerRoom(this.simpledraweeDialogPicture, room, this.simpledraweeDialogPicture.getResources().getDimension(R.dimen.messenger_list_item_dialog_picture_size
            ), this.simpledraweeDialogPicture.getResources().getDimension(R.dimen.messenger_list_item_user_generated_icon_text_size
            ));
        }
        if ((dirtyFlags & 0x40aL) != 0) {
            TextViewBindingAdapter.setText(this.textDialogDateTime, roomLastMessageOrCreateDate);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            TextViewBindingAdapter.setText(this.textDialogMemberCount, roomMemberCount);
        }
        if ((dirtyFlags & 0x502L) != 0) {
            // The subtitle text is set whenever it may have changed, even outside channel mode;
            // its visibility is handled separately under the 0x503 mask.
            TextViewBindingAdapter.setText(this.textDialogSubtitle, roomSubtitle);
        }
        if ((dirtyFlags & 0x503L) != 0) {
            this.textDialogSubtitle.setVisibility(textDialogSubtitleVisibility);
        }
        if ((dirtyFlags & 0x412L) != 0) {
            TextViewBindingAdapter.setText(this.textDialogTeaser, roomTeaser);
        }
        if ((dirtyFlags & 0x406L) != 0) {
            TextViewBindingAdapter.setText(this.textDialogTitle, roomTitleOrName);
        }
        if ((dirtyFlags & 0x422L) != 0) {
            TextViewBindingAdapter.setText(this.textUnreadMessageCount, roomUnreadCountString);
        }
        if ((dirtyFlags & 0x443L) != 0) {
            this.textUnreadMessageCount.setVisibility(textUnreadMessageCountVisibility);
        }
        if ((dirtyFlags & 0x482L) != 0) {
            // Supplies only the room's colour; the adapter's third argument is passed as null.
            BindingAdapters.setBadgeColor(this.textUnreadMessageCount, unreadCountColor, (Integer) null);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 3 and 43 are the variables this layout declares; any other id returns false so the
        // caller can tell that the variable does not belong here.
        if (3 == variableId) {
            setActor((MessengerChatListActor) variable);
        }
        else if (43 == variableId) {
            setRoom((MessengerRoom) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActor(@Nullable MessengerChatListActor Actor) {
        // Moves slot 0 observation to the new actor, so change events from a previously set actor
        // no longer reach onFieldChange.
        updateRegistration(0, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that its actor variable changed, then schedules a
        // rebind; several setter calls made before the rebind runs merge into one pass.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public MessengerChatListActor getActor() {
        return mActor;
    }
    public void setRoom(@Nullable MessengerRoom Room) {
        // Slot 1 follows the room the same way slot 0 follows the actor; a null room ends
        // observation and the next pass binds default values.
        updateRegistration(1, Room);
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Nullable
    public MessengerRoom getRoom() {
        return mRoom;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {

        // Uses the room current at tap time; a null room is still passed to openRoom, and nothing
        // happens only when there is no actor.
        MessengerChatListActor actor = mActor;
        MessengerRoom room = mRoom;

        boolean actorJavaLangObjectNull = (actor) != (null);

        if (actorJavaLangObjectNull) {
            actor.openRoom(room);
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, android.view.View view) {
        // localize variables for thread safety

        MessengerChatListActor actor = mActor;
        MessengerRoom room = mRoom;


        boolean actorJavaLangObjectNull = false;


        actorJavaLangObjectNull = (actor) != (null);


        if (actorJavaLangObjectNull) {
            // Returns the actor's answer, so the actor decides whether the long press is consumed;
            // without an actor false lets the press fall through.
            return actor.deleteRoom(room);
        }
        return false;
    }
    @NonNull
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with the given parent through DataBindingUtil, which builds this binding from
        // the inflated view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        return (PartialMessengerChatListItemBinding)DataBindingUtil.<PartialMessengerChatListItemBinding>inflate(inflater,
                com.garnetec.app.R.layout.partial_messenger_chat_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then binds the resulting root view.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_messenger_chat_list_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMessengerChatListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerChatListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, so binding a view from another
        // layout fails at once with a RuntimeException instead of a later cast error.
        if (!"layout/partial_messenger_chat_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMessengerChatListItemBinding(bindingComponent, view);
    }
}
