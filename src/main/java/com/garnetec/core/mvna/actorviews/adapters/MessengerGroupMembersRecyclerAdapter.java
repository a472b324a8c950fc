/*
 * Shows a room's member list in a RecyclerView with one fixed "add member" row at adapter position
 * 0, so member i sits at adapter position i + 1. getItemViewType gives that row its own view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either shows or hides the
 * add row or fills a member row. The room view passed to the constructor is shared by the adapter
 * and both holder types. It supplies the owner, group and channel flags and the accent color, and
 * it receives add-member clicks, removal requests and navigation. The adapter keeps its own member
 * list, which setMembers, addToTopPosition, removeLastItem and removeItem change before notifying
 * the RecyclerView.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.messenger.MessengerRoomPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class MessengerGroupMembersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys looked up through LocalizationManager under MessengerRoomPageActor: the add-row title
     * (subscriber wording for channels, member wording otherwise) and the removal confirmation,
     * which takes the member's displayed name as its argument.
     */
    public static final String LOCALIZATION_ADD_NEW_MEMBER_TITLE = "AddNewMemberButton";
    public static final String LOCALIZATION_ADD_NEW_SUBSCRIBER_TITLE = "AddNewSubscriberButton";
    public static final String LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE = "RemoveUserConfirmMessage";

    /**
     * View type of row 0 only; every other position gets the base adapter's type, so the value
     * just has to differ from it.
     */
    private final static int VIEWTYPE_ADD_MEMBER = 2;

    private Activity activity;
    /**
     * Filled with addAll in the constructor and in setMembers, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<UserProfileItem> members = new LinkedList<>();
    /**
     * Starts false, so the add row is bound as GONE until setShowAddMemberButton(true), though it
     * still takes position 0.
     */
    private boolean showAddMemberButton = false;

    private final MessengerRoomPageActorView messengerRoomPageActorView;

    public MessengerGroupMembersRecyclerAdapter(@Nonnull Activity activity, @Nonnull List<UserProfileItem> members, MessengerRoomPageActorView messengerRoomPageActorView) {
        this.activity = activity;
        this.members.addAll(members);
        this.messengerRoomPageActorView = messengerRoomPageActorView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_ADD_MEMBER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_messenger_room_add_member_item, parent, false);
            return new AddMemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_messenger_room_member_item, parent, false);
            return new MemberViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Compares exact classes to pick the row kind; e.g. position 3 is a MemberViewHolder and
        // binds members.get(2).
        if (holder.getClass() == AddMemberViewHolder.class) {
            if (showAddMemberButton) {
                ((AddMemberViewHolder) holder).setVisibility(View.VISIBLE);
            } else {
                ((AddMemberViewHolder) holder).setVisibility(View.GONE);
            }
        } else {
            // Position 0 is taken by the add member item
            ((MemberViewHolder) holder).setUserProfile(members.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, counted even while hidden, so an empty member list still
        // yields 1.
        return members.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The add row reports -1; every other position defers to the base adapter.
        if (position == 0) return -1;
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEWTYPE_ADD_MEMBER;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Replaces the whole list and redraws every row, including the add row.
     */
    public void setMembers(List<UserProfileItem> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * A full refresh is used just to rebind row 0 with the new visibility.
     */
    public void setShowAddMemberButton(boolean showAddMemberButton) {
        this.showAddMemberButton = showAddMemberButton;
        notifyDataSetChanged();
    }

    public boolean getShowAddMemberButton() {
        return this.showAddMemberButton;
    }


    /**
     * These queries return false when no room view was given, and getAccentColor then falls back
     * to the ColorSchemeUtils scheme color.
     */
    public boolean isGroupOwner() {
        return (messengerRoomPageActorView != null && messengerRoomPageActorView.isGroupOwner());
    }

    public boolean isGroupRoom() {
        return (messengerRoomPageActorView != null && messengerRoomPageActorView.isGroupRoom());
    }

    public boolean isChannel() {
        return (messengerRoomPageActorView != null && messengerRoomPageActorView.isChannel());
    }

    public int getAccentColor() {
        return (messengerRoomPageActorView != null) ? messengerRoomPageActorView.getAccentColor() : ColorSchemeUtils.getInstance().getAccentColor();
    }

    /**
     * List index 0 is adapter position 1, because the add row holds position 0.
     */
    public void addToTopPosition(UserProfileItem userProfile) {
        members.add(0, userProfile);
        notifyItemInserted(1);
    }

    /**
     * Needs at least one member, since an empty list gives index -1; e.g. with 5 members, list
     * index 4 is removed and adapter position 5 is notified.
     */
    public void removeLastItem() {
        int lastItemPosition = members.size() - 1;
        members.remove(lastItemPosition);
        notifyItemRemoved(lastItemPosition + 1);
    }

    /**
     * Removes the first element equal to the argument; if none matches, the list stays the same
     * but the rows and the members count are still refreshed.
     */
    public void removeItem(UserProfileItem userProfile) {
        members.remove(userProfile);
        notifyDataSetChanged();
        messengerRoomPageActorView.updateMembersCount();
    }

    /**
     * One member row: clicking it opens that member's contact page, and a remove control appears
     * for group owners.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Replaced on each bind, because holders are recycled, so clicks act on the member
         * currently shown.
         */
        private UserProfileItem userProfile;
        private View view;

        private SimpleDraweeView userProfileIcon;
        private TextView names;
        private TextView works;

        private RelativeLayout userProfileStatusIconLayout;
        private View removeMemberLayout;

        public MemberViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);

            userProfileIcon = (SimpleDraweeView) view.findViewById(R.id.image_user_profile_icon);
            names = (TextView) view.findViewById(R.id.user_profile_names);
            works = (TextView) view.findViewById(R.id.user_profile_works);
            removeMemberLayout = view.findViewById(R.id.layout_remove_from_members);
            userProfileStatusIconLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_status_icon_layout);
        }

        public void setUserProfile(UserProfileItem userProfile) {
            this.userProfile = userProfile;

            // The generated icon serves as both placeholder and failure image, so the row shows it
            // while the photo loads or if loading fails.
            BitmapDrawable userProfileGeneratedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, userProfile, view.getResources().getDimensionPixelSize(R.dimen.cca_user_profile_icon_size), view.getResources().getDimensionPixelSize(R.dimen.cca_user_profile_generated_icon_textSize));
            userProfileIcon.getHierarchy().setPlaceholderImage(userProfileGeneratedIcon, ScalingUtils.ScaleType.FIT_CENTER);
            userProfileIcon.getHierarchy().setFailureImage(userProfileGeneratedIcon, ScalingUtils.ScaleType.FIT_CENTER);

            Uri userProfilePhotoUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfile, view.getResources().getDimensionPixelSize(R.dimen.loading_small_user_avatar_size));

            if (userProfilePhotoUri != null) {
                userProfileIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                userProfileIcon.setImageURI(userProfilePhotoUri);
            } else {
                userProfileIcon.setImageURI("");
            }

            // The status badge shows only when the indicator is enabled, the member has a user id
            // and the cache holds an activity date. The badge background's current drawable is
            // cast to GradientDrawable and given the accent fill and a white stroke.
            if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userProfile.getUserId() != null && UserProfileManager.getInstance().getUserActivityDateFromCache(userProfile.getUserId()) != null) {
                GradientDrawable currentDrawable = (GradientDrawable) userProfileStatusIconLayout.getBackground().getCurrent();
                currentDrawable.setColor(getAccentColor());
                currentDrawable.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.item_10_user_status_icon_layout_circle_stroke_width), Color.WHITE);

                userProfileStatusIconLayout.setVisibility(View.VISIBLE);
            } else {
                userProfileStatusIconLayout.setVisibility(View.GONE);
            }


            String stringNames = userProfile.getNameText();

            names.setText(stringNames);

            // Builds "company, position", or just one of them, e.g. company A and position B give
            // "A, B". With both null the line is hidden.
            StringBuilder stringWorks = new StringBuilder();
            if (userProfile.getCompany() != null) {
                stringWorks.append(userProfile.getCompany());
            }
            if (userProfile.getPosition() != null) {
                if (stringWorks.length() > 0) {
                    stringWorks.append(", ");
                }
                stringWorks.append(userProfile.getPosition());
            }

            if (stringWorks.length() > 0) {
                works.setVisibility(View.VISIBLE);
                works.setText(stringWorks.toString());
            } else {
                works.setVisibility(View.GONE);
            }

            // Only the owner of a group room sees the remove control, and each bind attaches a
            // fresh listener to it.
            if (isGroupRoom() && isGroupOwner()) {
                removeMemberLayout.setVisibility(View.VISIBLE);
                removeMemberLayout.setOnClickListener(new RemoveMemberClickListener());
            } else removeMemberLayout.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Navigates only when the member has a non-empty id and a collection name and the room
            // view has both a navigation actor and a navigation controller. Because
            // getId().isEmpty() is called, the id must be non-null here.
            if (userProfile != null && !userProfile.getId().isEmpty() && userProfile.getCollectionName() != null && MessengerGroupMembersRecyclerAdapter.this.messengerRoomPageActorView != null && MessengerGroupMembersRecyclerAdapter.this.messengerRoomPageActorView.getNavigationActor() != null && MessengerGroupMembersRecyclerAdapter.this.messengerRoomPageActorView.getNavigationActor().getNavigationController() != null) {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", userProfile.getId());
                configurationParamsJson.addProperty("schemaId", userProfile.getCollectionName());
                // The double-brace block is an anonymous ActorConfiguration subclass that names
                // ContactsPageActor and carries the objectId/schemaId JSON as its parameter
                // string.
                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(ContactsPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                MessengerGroupMembersRecyclerAdapter.this.messengerRoomPageActorView.getNavigationActor().getNavigationController().navigateTo(navigationActor);
            }
        }

        /**
         * Asks for confirmation through the room view's dialog, using the name currently shown in
         * the row. On confirm, removal runs on a background thread from ThreadExecutorManager and
         * reads the holder's userProfile field at that moment.
         */
        private class RemoveMemberClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                messengerRoomPageActorView.showDialog(LocalizationManager.getClassLocalizedString(MessengerRoomPageActor.class, new String[]{LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE}, new String[]{names.getText().toString()}), "OK", new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                messengerRoomPageActorView.removeGroupMember(userProfile);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The add row: its icon tint and title are set once when the holder is built, not on each
     * bind, and a click is forwarded to the room view.
     */
    private class AddMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout addMemberLayout;

        public AddMemberViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            addMemberLayout = (LinearLayout) view.findViewById(R.id.linear_add_member_layout);
            ImageView addMemberIcon = (ImageView) view.findViewById(R.id.image_add_member_icon);
            TextView addMemberTitle = (TextView) view.findViewById(R.id.text_add_member_title);

            addMemberIcon.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);

            // Picks the subscriber wording when the room is a channel, and the member wording
            // otherwise.
            String addMemberTitleStr = LocalizationManager.getClassLocalizedString(MessengerRoomPageActor.class, new String[]{isChannel() ? LOCALIZATION_ADD_NEW_SUBSCRIBER_TITLE : LOCALIZATION_ADD_NEW_MEMBER_TITLE});
            addMemberTitle.setText(addMemberTitleStr);
        }

        @Override
        public void onClick(View v) {
            messengerRoomPageActorView.addMembersClick();
        }

        /**
         * Toggles only the inner layout, so the row itself keeps position 0 in the adapter.
         */
        public void setVisibility(int visibility) {
            addMemberLayout.setVisibility(visibility);
        }
    }
}
