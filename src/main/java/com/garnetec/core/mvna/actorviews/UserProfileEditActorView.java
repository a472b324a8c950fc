/*
 * Runs the profile edit form: onCreateView sets up the toolbar save action and photo picker,
 * registers the load and save closures on the actor, shows the progress frame and asks the actor
 * to load. When loading ends, showFields builds one labeled EditText per profile field and records
 * it in fieldInputs; save later reads those inputs, validates, writes changed values into the
 * field objects and hands the changed fields to the actor. The save-result closure hides the
 * progress frame and closes the form only on success. A picked photo is kept on the actor as a
 * bitmap and counts as a change.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The profile edit form, shown modally from the profile page: the photo (a tap picks a new one) and
 * one input per field of the actor, editable where the user's groups allow. Save sends the changed
 * fields; a profile without a first or last name is not saved.
 */
public class UserProfileEditActorView extends BaseNavigationActorView<UserProfileEditActor> {
    private static final String TAG = UserProfileEditActorView.class.getSimpleName();
    /**
     * Request code passed with the photo-picker intent to startIntentForResult.
     */
    private static final int SELECT_PHOTO_REQUEST_CODE = 5301;
    /**
     * Compared with each field's getFieldId in save; only these two ids may not be left empty.
     */
    private static final List<String> REQUIRED_FIELD_IDS = Arrays.asList("firstName", "lastName");
    private static final String LOCALIZATION_REQUIRED_FIELD_KEY = "RequiredField";
    private static final String LOCALIZATION_CHANGE_PHOTO_KEY = "ChangePhoto";

    private LinearLayout fieldsLayout;
    private SimpleDraweeView photoView;
    /**
     * Filled by showFields and read by save; insertion order keeps validation and the changed list
     * in the order the fields are shown.
     */
    private final Map<UserProfileActorObjects.ProfileField, EditText> fieldInputs = new LinkedHashMap<>();

    /**
     * Builds the fields on the UI thread once the actor has loaded; does nothing if there is no
     * activity or the fragment is no longer added.
     */
    private final ExecuteOnViewClosure onDataLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        showFields();
                    }
                }
            });
        }
    };

    /**
     * Always hides the progress frame; the form closes only when saved is TRUE, so false or null
     * leaves it open with the user's input.
     */
    private final ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean saved) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.GONE);
                    if (Boolean.TRUE.equals(saved) && isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_edit_actor, container, false);
        // Dialog mode follows whether this fragment is shown as a dialog, which decides how the
        // toolbar is set up.
        setIsDialogMode(getDialog() != null);
        getUiVariables(view);
        setToolbar();
        // The save action exists only when the layout provides an internal toolbar.
        if (internalToolbar != null) {
            internalToolbar.inflateMenu(R.menu.menu_save);
            internalToolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_save) {
                        save();
                        return true;
                    }
                    return false;
                }
            });
        }
        setToolbarTitle();
        TextView changePhoto = view.findViewById(R.id.text_user_profile_edit_photo);
        changePhoto.setText(navigationActor.getActorLocalizedString(LOCALIZATION_CHANGE_PHOTO_KEY));
        View.OnClickListener pickPhoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        };
        // The label and the photo both open the picker.
        changePhoto.setOnClickListener(pickPhoto);
        photoView.setOnClickListener(pickPhoto);
        // Closures are registered before loadData so the loaded callback can reach this view; the
        // progress frame stays visible until showFields hides it.
        setNavigationActorClosures();
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadData();
        return view;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        fieldsLayout = view.findViewById(R.id.linear_user_profile_edit_fields);
        photoView = view.findViewById(R.id.image_user_profile_edit_photo);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // The title key depends on create mode: "CreateTitle" for a new profile, otherwise
        // "Title".
        return navigationActor.getActorLocalizedString(navigationActor.isCreateMode() ? "CreateTitle" : "Title");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the form while a save runs cancels that save.
        if (navigationActor.isProfileSavingProcess()) {
            navigationActor.cancelProfileSaveProcess();
        }
        super.onDismiss(dialog);
    }

    private void showFields() {
        // Old rows and inputs are dropped first, so a repeated load does not duplicate fields.
        fieldsLayout.removeAllViews();
        fieldInputs.clear();
        LayoutInflater inflater = LayoutInflater.from(fieldsLayout.getContext());
        for (UserProfileActorObjects.ProfileField field : navigationActor.getProfileFields()) {
            View row = inflater.inflate(R.layout.partial_user_profile_edit_field, fieldsLayout, false);
            ((TextView) row.findViewById(R.id.text_user_profile_edit_field_title)).setText(field.getTitle());
            EditText input = row.findViewById(R.id.edit_user_profile_edit_field_value);
            input.setInputType(field.getInputType());
            input.setText(field.getValue());
            if (field.getTextWatcher() != null) {
                input.addTextChangedListener(field.getTextWatcher());
            }
            // Editability is asked per field id; a disabled input still takes part in save with
            // its loaded value.
            input.setEnabled(navigationActor.fieldIsEditable(field.getFieldId()));
            fieldInputs.put(field, input);
            fieldsLayout.addView(row);
        }
        // The photo is requested at the header icon width in pixels.
        Uri photoUri = UserProfileManager.getInstance().getCurrentUserProfilePhotoUri(
                getResources().getDimensionPixelSize(R.dimen.up_header_icon_width));
        // The stored photo is shown only when no newly picked bitmap is pending, so a fresh pick
        // is not overwritten.
        if (photoUri != null && navigationActor.getSavingUserIconBitmap() == null) {
            photoView.setImageURI(photoUri);
        }
        setToolbarTitle();
        loadingProgressFrame.setVisibility(View.GONE);
    }

    /**
     * Sends the fields whose value differs from the loaded one (every field when the profile is
     * created), after checking that the required ones are filled in.
     */
    private void save() {
        // Values are trimmed; a required field that is empty after trimming is marked and skipped,
        // and the loop continues so every missing required field gets its error.
        hideKeyboard();
        List<UserProfileActorObjects.ProfileField> changed = new LinkedList<>();
        Map<UserProfileActorObjects.ProfileField, String> newValues = new LinkedHashMap<>();
        boolean valid = true;
        for (Map.Entry<UserProfileActorObjects.ProfileField, EditText> entry : fieldInputs.entrySet()) {
            UserProfileActorObjects.ProfileField field = entry.getKey();
            String text = entry.getValue().getText().toString().trim();
            if (text.isEmpty() && REQUIRED_FIELD_IDS.contains(field.getFieldId())) {
                entry.getValue().setError(navigationActor.getActorLocalizedString(LOCALIZATION_REQUIRED_FIELD_KEY));
                valid = false;
                continue;
            }
            // The formatter's output is what is compared and sent; in edit mode a loaded "Ann"
            // typed as " Ann " trims to "Ann", equals the old value and is not sent.
            String value = field.getFieldValueFormatter() != null ? field.getFieldValueFormatter().formatFieldValue(text) : text;
            if (navigationActor.isCreateMode() || !value.equals(field.getValue())) {
                newValues.put(field, value);
                changed.add(field);
            }
        }
        // If any required field failed, no field object is changed.
        if (!valid) {
            return;
        }
        // Values are written into the field objects only after all inputs passed.
        for (Map.Entry<UserProfileActorObjects.ProfileField, String> entry : newValues.entrySet()) {
            entry.getKey().setValue(entry.getValue());
        }
        // Nothing changed and no new photo: the form just closes without calling the actor.
        if (changed.isEmpty() && navigationActor.getSavingUserIconBitmap() == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The progress frame stays until onDataSavedClosure hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.saveFieldChanges(changed);
    }

    /**
     * Asks the system for a picture; the chosen one shows at once and is uploaded on save.
     */
    private void pickPhoto() {
        // Asks for any openable image content through ACTION_GET_CONTENT.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).startIntentForResult(intent, SELECT_PHOTO_REQUEST_CODE,
                new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                    @Override
                    public void execute(@Nullable Intent data, @Nullable Boolean resultOk) {
                        // A cancelled pick, a result without a URI or a detached fragment leaves
                        // the current photo as is.
                        if (data == null || data.getData() == null || !Boolean.TRUE.equals(resultOk) || getActivity() == null) {
                            return;
                        }
                        Bitmap bitmap = null;
                        // The stream is closed by try-with-resources; a read or decode failure is
                        // logged and leaves bitmap null.
                        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        if (bitmap != null) {
                            // Storing the bitmap on the actor is what makes save treat the photo
                            // as a change.
                            navigationActor.setSavingUserIconBitmap(bitmap);
                            photoView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
        navigationActor.setOnDataSavedClosure(onDataSavedClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(null);
        navigationActor.setOnDataSavedClosure(null);
    }
}
