/*
 * Backs a profile edit screen. loadData reads the current user profile on a background thread and
 * turns it into an ordered list of fields, each with a localized title and an input type, then
 * notifies the view through the loaded closure. saveFieldChanges takes the edited fields and first
 * uploads any pending photo bitmap through saveUserPhotoFile. It then builds a JSON document from
 * the field ids and values and either creates a new profile or updates the loaded one, reporting
 * the result through the saved closure. The flags profileSavingProcess and
 * cancelProfileSaveProcess are shared between the caller's thread and the background save.
 * loadData must finish before a save, because the update path copies the profile it read.
 */
package com.garnetec.core.mvna.navigationactors;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.StringFormatUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserProfileEditActor extends BaseNavigationActor {
    public static final String LOCALIZATION_COMPANY_KEY = "Company";
    public static final String LOCALIZATION_EMAIL_KEY = "Email";
    public static final String LOCALIZATION_FIELD_TITLE_KEY = "FieldTitle";
    public static final String LOCALIZATION_FIRST_NAME_KEY = "FirstName";
    public static final String LOCALIZATION_LAST_NAME_KEY = "LastName";
    public static final String LOCALIZATION_PHONE_KEY = "Phone";
    public static final String LOCALIZATION_POSITION_KEY = "Position";
    private static final String TAG = UserProfileEditActor.class.getSimpleName();

    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int USER_PHOTO_COMPRESSION_QUALITY = 85;
    /**
     * Called from the background save task, with true only when the profile was created or
     * updated.
     */
    private ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure;
    private ExecuteOnViewClosure onDataLoadedClosure;
    private List<UserProfileActorObjects.ProfileField> profileFields;
    /**
     * Profile read by the last loadData. Null puts the actor in create mode. The update path
     * copies this profile and reuses its id and collection name.
     */
    private UserProfileItem userProfileItem;
    private boolean isCreateMode;
    /**
     * File id of the last created photo file. saveFieldChanges writes it into the document and
     * then clears it, so one upload is attached to only one save.
     */
    private String photoFileId;
    /**
     * Set by the view. When it is non-null, every save compresses and uploads it before the fields
     * are written.
     */
    private Bitmap savingUserIconBitmap;

    /**
     * Guards against overlapping saves. It is set on the calling thread and cleared by the
     * background task.
     */
    private boolean profileSavingProcess = false;
    private boolean cancelProfileSaveProcess = false;

    public UserProfileEditActor() {
    }

    @Override
    protected boolean initParams() {
        return super.initParams();
    }

    public void loadData() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Create mode follows only from whether this returns
                // null.
                userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();

                String firstName = "";
                String lastName = "";
                String company = "";
                String position = "";
                String email = "";
                String phone = "";

                // Each value stays "" unless the profile holds a non-empty string, so null and
                // empty values both show as empty text.
                if (userProfileItem != null) {
                    setCreateMode(false);

                    if (userProfileItem.getFirstName() != null && !userProfileItem.getFirstName().isEmpty()) {
                        firstName = userProfileItem.getFirstName();
                    }
                    if (userProfileItem.getLastName() != null && !userProfileItem.getLastName().isEmpty()) {
                        lastName = userProfileItem.getLastName();
                    }
                    if (userProfileItem.getCompany() != null && !userProfileItem.getCompany().isEmpty()) {
                        company = userProfileItem.getCompany();
                    }
                    if (userProfileItem.getPosition() != null && !userProfileItem.getPosition().isEmpty()) {
                        position = userProfileItem.getPosition();
                    }
                    if (userProfileItem.getEmail() != null && !userProfileItem.getEmail().isEmpty()) {
                        email = userProfileItem.getEmail();
                    }
                    if (userProfileItem.getPhoneNumber() != null && !userProfileItem.getPhoneNumber().isEmpty()) {
                        phone = userProfileItem.getPhoneNumber();
                    }
                } else {
                    setCreateMode(true);
                }

                // Fields are added in a fixed order, with last name before first name.
                List<UserProfileActorObjects.ProfileField> fields = new LinkedList<>();

                // The first argument is the field id. saveFieldChanges uses it as the JSON
                // property name when it maps the document onto a UserProfileItem.
                fields.add(new UserProfileActorObjects.ProfileField("lastName", getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_LAST_NAME_KEY), lastName, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                fields.add(new UserProfileActorObjects.ProfileField("firstName", getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_FIRST_NAME_KEY), firstName, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                fields.add(new UserProfileActorObjects.ProfileField("company", getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_COMPANY_KEY), company, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                fields.add(new UserProfileActorObjects.ProfileField("position", getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_POSITION_KEY), position, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                // The phone field gets a TextWatcher that formats while typing, plus a value
                // formatter that keeps only digits. For example, "+1 (555) 010-2000" becomes
                // "15550102000".
                fields.add(new UserProfileActorObjects.ProfileField("phoneNumber", getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_PHONE_KEY), phone, InputType.TYPE_CLASS_PHONE, new CustomPhoneNumberFormatter(), new UserProfileActorObjects.ProfileField.FieldValueFormatter() {
                    @Override
                    public String formatFieldValue(String value) {
                        return value.replaceAll("[^\\d]", "");
                    }
                }));
                fields.add(new UserProfileActorObjects.ProfileField("email", getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY), email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
                // The whole list is replaced first, so the closure sees the complete field set.
                setProfileFields(fields);

                if (onDataLoadedClosure != null) {
                    onDataLoadedClosure.execute();
                }
            }
        });
    }

    /**
     * If a save is already running, the call is ignored and neither closure fires.
     */
    public void saveFieldChanges(@Nonnull final List<UserProfileActorObjects.ProfileField> changedProfileFields) {
        if (!isProfileSavingProcess()) {
            // Both flags are set before the task is submitted, so a second call made right away is
            // rejected.
            setProfileSavingProcess(true);
            setCancelProfileSaveProcess(false);
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    // The photo goes first. If it reports false, or a cancel arrives, nothing is
                    // written and the closure gets false.
                    boolean photoFileUploaded = saveUserPhotoFile();
                    if (!cancelProfileSaveProcess && photoFileUploaded) {
                        JsonObject jsonDocument = new JsonObject();
                        for (int i = 0; i < changedProfileFields.size(); i++) {
                            UserProfileActorObjects.ProfileField field = changedProfileFields.get(i);
                            // Values are written as text through String.valueOf, so a null value
                            // would be stored as the string "null".
                            jsonDocument.addProperty(field.getFieldId(), String.valueOf(field.getValue()));
                        }
                        if (photoFileId != null) {
                            jsonDocument.addProperty("photoFileId", photoFileId);
                            photoFileId = null;
                        }

                        if (isCreateMode()) {
                            UserProfileItem userProfileItem = new UserProfileItem();
                            // Create mode builds the item from the document alone.
                            DataBaseItemsUtils.initializeDataBaseItem(userProfileItem, JsonUtilities.toMap(jsonDocument.toString()));

                            // An orderIndex equal to Integer.MAX_VALUE is cleared to null before
                            // storing.
                            if (userProfileItem.getOrderIndex() != null && userProfileItem.getOrderIndex().intValue() == Integer.MAX_VALUE) {
                                userProfileItem.setOrderIndex(null);
                            }
                            success = UserProfileManager.getInstance().createCurrentUserProfile(userProfileItem);
                        } else {
                            // Update mode copies the loaded profile and overlays the changed
                            // fields. It then restores the id and collection name so the document
                            // cannot change them.
                            UserProfileItem userProfileItem = new UserProfileItem();
                            userProfileItem.merge(UserProfileEditActor.this.userProfileItem);
                            DataBaseItemsUtils.initializeDataBaseItem(userProfileItem, JsonUtilities.toMap(jsonDocument.toString()));
                            userProfileItem.setId(UserProfileEditActor.this.userProfileItem.getId());
                            userProfileItem.setCollectionName(UserProfileEditActor.this.userProfileItem.getCollectionName());

                            if (userProfileItem.getOrderIndex() != null && userProfileItem.getOrderIndex().intValue() == Integer.MAX_VALUE) {
                                userProfileItem.setOrderIndex(null);
                            }
                            UserProfileManager.getInstance().updateCurrentUserProfile(userProfileItem);
                            // updateCurrentUserProfile returns nothing here, so an update always
                            // counts as success.
                            success = true;
                        }
                    }
                    // Fires on every finished save, including cancelled and failed ones.
                    if (onDataSavedClosure != null) {
                        onDataSavedClosure.execute(success);
                    }

                    // The flags are cleared only after the closure returns. While the closure
                    // runs, isProfileSavingProcess is still true, so a save started from inside it
                    // is ignored.
                    setProfileSavingProcess(false);
                    setCancelProfileSaveProcess(false);
                }
            });
        }
    }

    /**
     * Returns true when no bitmap is pending. Otherwise it returns false unless the file was
     * created, no cancel came in, and the upload reported success.
     */
    public boolean saveUserPhotoFile() {
        boolean success = true;
        if (getSavingUserIconBitmap() != null) {
            success = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            getSavingUserIconBitmap().compress(Bitmap.CompressFormat.JPEG, USER_PHOTO_COMPRESSION_QUALITY, stream);
            byte[] photoFileBytes = stream.toByteArray();

            StringBuilder photoFileName = new StringBuilder();
            photoFileName.append("Photo_");
            // The name comes from the loaded profile, not the edited fields. Examples:
            // "Photo_Last_First.jpg", or "Photo_.jpg" when there is no profile.
            if (userProfileItem != null && userProfileItem.getLastName() != null) {
                photoFileName.append(userProfileItem.getLastName()).append("_");
            }
            if (userProfileItem != null && userProfileItem.getFirstName() != null) {
                photoFileName.append(userProfileItem.getFirstName());
            }
            photoFileName.append(".jpg");
            String fileId = UserProfileManager.getInstance().createCurrentUserProfilePhotoFileInAPi(photoFileName.toString());
            // The file id is stored whatever the upload returns.
            if (!cancelProfileSaveProcess && fileId != null) {
                success = UserProfileManager.getInstance().uploadCurrentUserProfilePhotoToApi(fileId, photoFileName.toString(), photoFileBytes);
                setPhotoFileId(fileId);
            }
        }
        return success;
    }

    public void setOnDataLoadedClosure(@Nullable ExecuteOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public boolean isCreateMode() {
        return isCreateMode;
    }

    private void setCreateMode(boolean isCreateMode) {
        this.isCreateMode = isCreateMode;
    }

    @Nonnull
    public List<UserProfileActorObjects.ProfileField> getProfileFields() {
        return profileFields;
    }

    private void setProfileFields(@Nonnull List<UserProfileActorObjects.ProfileField> profileFields) {
        this.profileFields = profileFields;
    }

    public void setOnDataSavedClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure) {
        this.onDataSavedClosure = onDataSavedClosure;
    }

    public void setPhotoFileId(String photoFileId) {
        this.photoFileId = photoFileId;
    }

    public void setSavingUserIconBitmap(@Nullable Bitmap savingUserIconBitmap) {
        this.savingUserIconBitmap = savingUserIconBitmap;
    }

    public
    @Nullable
    Bitmap getSavingUserIconBitmap() {
        return savingUserIconBitmap;
    }

    public boolean isProfileSavingProcess() {
        return profileSavingProcess;
    }

    public void setProfileSavingProcess(boolean profileSavingProcess) {
        this.profileSavingProcess = profileSavingProcess;
    }

    /**
     * Only sets a flag that a running save checks between steps and clears when it ends. If no
     * save is running, the next save clears the flag when it starts.
     */
    public void cancelProfileSaveProcess() {
        cancelProfileSaveProcess = true;
    }

    public void setCancelProfileSaveProcess(boolean cancelProfileSaveProcess) {
        this.cancelProfileSaveProcess = cancelProfileSaveProcess;
    }

    /**
     * Returns true when the map is null or has no entry for the id. Otherwise the entry's allowed
     * and forbidden groups decide.
     */
    public boolean fieldIsEditable(String id) {
        boolean result = true;
        HashMap<String, UserProfileManager.EditProfileAccessGroupsTuple> editableFields = UserProfileManager.getInstance().getEditableFields();
        if (editableFields != null && editableFields.containsKey(id) && editableFields.get(id) != null) {
            result = AuthenticationManager.getInstance().checkAccessByGroup(editableFields.get(id).getAllowedGroups(), editableFields.get(id).getForbiddenGroups());
        }
        return result;
    }

    /**
     * Reformats the whole text after each insertion. Deletions are left alone, so a user can erase
     * separators one by one.
     */
    private static class CustomPhoneNumberFormatter implements TextWatcher {
        private boolean editedFlag = false;
        private boolean backspacingFlag = false;

        public CustomPhoneNumberFormatter() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // More characters being replaced than inserted means a deletion.
            if (count > after) {
                backspacingFlag = true;
            } else {
                backspacingFlag = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Make sure we don't get into an infinite loop when we are fixing
            // the string.
            if (editedFlag || backspacingFlag) {
                return;
            }

            // s.clear and s.append each fire this watcher again while the flag is set, so the
            // nested calls return at the guard above.
            editedFlag = true;
            String phone = StringFormatUtils.formatPhoneNumber(text);
            s.clear();
            s.append(phone);
            editedFlag = false;
        }
    }
}
