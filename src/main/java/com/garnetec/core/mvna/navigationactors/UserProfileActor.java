/*
 * Presents the signed-in user's profile: loadData reads the profile from UserProfileManager in a
 * task handed to ThreadExecutorManager, fills localized labels, a title, a subtitle and a list of
 * contact fields, and then reports through onDataLoadedClosure whether data is ready. initParams
 * reads an icon and a read-only flag from the actor parameters, and availableChangeProfile weighs
 * that flag against the group rules for editing the profile. The text getters return an empty
 * string instead of null, so the view can read them before loading finishes.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.StringFormatUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserProfileActor extends BaseNavigationActor {
    private static final String TAG = UserProfileActor.class.getSimpleName();

    public static final String LOCALIZATION_LOGOUT_BUTTON_KEY = "LogOutButton";
    public static final String LOCALIZATION_SETTINGS_LABEL_KEY = "SettingsDivider";
    public static final String LOCALIZATION_PUSH_NOTIFICATION_LABEL_KEY = "PushNotificationsDivider";
    public static final String LOCALIZATION_LANGUAGE_KEY = "Language";
    public static final String LOCALIZATION_FIELD_TITLE_KEY = "FieldTitle";
    public static final String LOCALIZATION_PHONE_KEY = "Phone";
    public static final String LOCALIZATION_EMAIL_KEY = "Email";
    public static final String LOCALIZATION_POSITION_KEY = "Position";
    public static final String LOCALIZATION_SETTINGS_KEY = "Settings";
    public static final String LOCALIZATION_ACTOR_CLASS_NAME_KEY = "UserProfileEditActor";
    private static final String JSON_ICON_KEY = "icon";
    private static final String JSON_READ_ONLY_KEY = "readOnly";

    private List<UserProfileActorObjects.ProfileField> profileFields;

    /**
     * Static, so one flag is shared by every instance; it records that the last load found no
     * profile, and onNavigatingTo clears it.
     */
    private static boolean profileNotLoaded;

    @Override
    public void onNavigatingTo() {
        profileNotLoaded = false;
    }

    /**
     * Returns false only if reading the parameters throws; parseBoolean itself accepts any text,
     * treating everything but true as false.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        try {
            if (jsonDictionary.containsKey(JSON_ICON_KEY))
                setProfileIcon(jsonDictionary.get(JSON_ICON_KEY));
            if (jsonDictionary.containsKey(JSON_READ_ONLY_KEY))
                readOnly = Boolean.parseBoolean(jsonDictionary.get(JSON_READ_ONLY_KEY));
        }
        catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return false;
        }
        return true;
    }

    private ExecuteWithParamOnViewClosure<Boolean> onDataLoadedClosure;
    private String settingsLabelText;
    private String logoutButtonText;

    private String langText;

    /**
     * The fields are filled and the closure is invoked from the submitted task, not from the
     * caller of loadData.
     */
    public void loadData() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override

            public void run() {
                userProfile = UserProfileManager.getInstance().getCurrentUserProfile();
                setSettingsLabelText(getActorLocalizedString(LOCALIZATION_SETTINGS_LABEL_KEY));
                setLangText(getActorLocalizedString(LOCALIZATION_SETTINGS_KEY, LOCALIZATION_LANGUAGE_KEY));
                setLogoutButtonText(getActorLocalizedString(LOCALIZATION_LOGOUT_BUTTON_KEY));
                if (userProfile != null) {
                    profileNotLoaded = false;
                    setProfileTitle(userProfile.getNameText());
                    StringBuilder profileSubtitleTemp = new StringBuilder();
                    if (userProfile.getCompany() != null && !userProfile.getCompany().isEmpty()) {
                        // Add the company name
                        profileSubtitleTemp.append(userProfile.getCompany());
                    }
                    if (userProfile.getPosition() != null && !userProfile.getPosition().isEmpty()) {
                        // If the company is filled in, add a comma before adding the position
                        if (profileSubtitleTemp.length() > 0)
                            profileSubtitleTemp.append(", ");
                        profileSubtitleTemp.append(userProfile.getPosition());
                    }
                    // Example: company North with position Lead gives North, Lead; a position
                    // alone gives Lead; neither gives an empty subtitle.
                    setProfileSubTitle(profileSubtitleTemp.toString());

                    // An anonymous LinkedList subclass fills itself in its initializer; the phone
                    // is formatted through StringFormatUtils, the email is shown unchanged, and
                    // each is skipped when empty, with field titles looked up under the edit
                    // actor's localization keys.
                    setProfileFields(new LinkedList<UserProfileActorObjects.ProfileField>() {{
                        if (userProfile.getPhoneNumber() != null && !userProfile.getPhoneNumber().isEmpty()) {
                            add(new UserProfileActorObjects.ProfileField(getLocalizedString(LOCALIZATION_ACTOR_CLASS_NAME_KEY, LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_PHONE_KEY),
                                    StringFormatUtils.formatPhoneNumber(userProfile.getPhoneNumber())));
                        }
                        if (userProfile.getEmail() != null && !userProfile.getEmail().isEmpty()) {
                            add(new UserProfileActorObjects.ProfileField(getLocalizedString(LOCALIZATION_ACTOR_CLASS_NAME_KEY, LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY),
                                    userProfile.getEmail()));
                        }
                    }});
                    notifyOnDataLoadedClosure(true);
                } else {
                    // With no profile the first load reports false and sets the shared flag; a
                    // second load still without a profile reports true. A found profile or
                    // onNavigatingTo resets the flag.
                    if (profileNotLoaded) {
                        notifyOnDataLoadedClosure(true);
                    } else {
                        profileNotLoaded = true;
                        notifyOnDataLoadedClosure(false);
                    }
                }
            }
        });
    }

    private void notifyOnDataLoadedClosure(boolean value) {
        if (onDataLoadedClosure != null)
            onDataLoadedClosure.execute(value);
    }

    public void setOnDataLoadedClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    @Nonnull
    public String getLogoutButtonText() {
        return logoutButtonText;
    }

    public void setLogoutButtonText(@Nonnull String value) {
        this.logoutButtonText = value;
    }

    @Nonnull
    public String getSettingsLabelText() {
        return settingsLabelText;
    }

    public void setSettingsLabelText(@Nonnull String value) {
        this.settingsLabelText = value;
    }

    @Nonnull
    public String getLangText() {
        return langText;
    }

    public void setLangText(@Nonnull String value) {
        this.langText = value;
    }

    /**
     * Created lazily so the view gets an empty list before loadData has run.
     */
    @Nonnull
    public List<UserProfileActorObjects.ProfileField> getProfileFields() {
        if (profileFields == null) {
            profileFields = new LinkedList<>();
        }
        return profileFields;
    }

    private void setProfileFields(@Nonnull List<UserProfileActorObjects.ProfileField> profileFields) {
        this.profileFields = profileFields;
    }

    private String profileTitle;

    public void setProfileTitle(@Nonnull String profileTitle) {
        this.profileTitle = profileTitle;
    }

    /**
     * Like the subtitle and icon getters, replaces null with an empty string and stores it.
     */
    @Nonnull
    public String getProfileTitle() {
        if (profileTitle == null) {
            profileTitle = "";
        }
        return profileTitle;
    }

    private String profileSubTitle;

    public void setProfileSubTitle(@Nonnull String profileSubTitle) {
        this.profileSubTitle = profileSubTitle;
    }

    @Nonnull
    public String getProfileSubTitle() {
        if (profileSubTitle == null) {
            profileSubTitle = "";
        }
        return profileSubTitle;
    }

    private String profileIcon;

    public void setProfileIcon(@Nonnull String profileIcon) {
        this.profileIcon = profileIcon;
    }

    @Nonnull
    public String getProfileIcon() {
        if (profileIcon == null) {
            profileIcon = "";
        }
        return profileIcon;
    }

    /**
     * Null while no app configuration is loaded.
     */
    @Nullable
    public List<Language> getAvailableLanguages() {
        if (AppConfigurationManager.getInstance().getCurrentConfiguration() != null) {
            return AppConfigurationManager.getInstance().getCurrentConfiguration().getAvailableLanguages();
        }
        return null;
    }

    // Read-only flag from the actor parameters; null when not set
    private Boolean readOnly;
    /**
     * An explicit readOnly parameter decides alone; without it the edit groups from
     * UserProfileManager are checked, and when no group rules exist editing is allowed.
     */
    public boolean availableChangeProfile() {
        if (readOnly != null)
            return !readOnly;
        else {
            // Check access by groups
            UserProfileManager.EditProfileAccessGroupsTuple groupsTuple = UserProfileManager.getInstance().getEditProfileAccessGroupsTuple();
            if (groupsTuple != null) {
                return AuthenticationManager.getInstance().checkAccessByGroup(groupsTuple.getAllowedGroups(), groupsTuple.getForbiddenGroups());
            }
        }
        return true;
    }

    private UserProfileItem userProfile;
    public @Nullable UserProfileItem getUserProfile() {
        return userProfile;
    }
}
