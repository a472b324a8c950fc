/*
 * Shows a feedback form whose rows all use the profile-edit field layout. They are kept in the
 * inputs map in order: four contact fields, then the message. onCreateView builds the rows,
 * registers the closures and calls loadFormFields. The actor answers through onDataLoadedClosure,
 * which fills any still-empty contact fields from the profile and hides the progress frame. send
 * checks every row and hands the non-empty texts, keyed by field name, to saveFeedback.
 * onDataSavedClosure then unlocks the form and, on success, clears the message and closes the
 * dialog if the form is shown as one.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.FeedbackFormActor;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The feedback form: the actor's intro text, the contact fields filled in from the user's profile
 * (locked unless the actor allows editing them) and the message. Send refuses while a required
 * field is empty.
 */
public class FeedbackFormActorView extends BaseNavigationActorView<FeedbackFormActor> {
    /**
     * These keys name the rows in inputs and the entries of the map passed to saveFeedback, and
     * they are matched against the actor's required fields.
     */
    public static final String FIELD_FIRST_NAME = "firstName";
    public static final String FIELD_LAST_NAME = "lastName";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_PHONE = "phoneNumber";
    public static final String FIELD_MESSAGE = "message";

    private LinearLayout fieldsLayout;
    private Button sendButton;
    /**
     * Insertion order is kept, so send checks the rows and builds the saved map in form order. All
     * five keys are put in onCreateView, and the closures and fillIfEmpty call get without a null
     * check, so they rely on that having run.
     */
    private final Map<String, EditText> inputs = new LinkedHashMap<>();

    /**
     * The actor calls this after loadFormFields. The fragment may already be detached, so the
     * activity is checked first, and the view work is moved to the UI thread.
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
                    // This is checked again inside the runnable because the fragment can be
                    // removed between posting and running.
                    if (isAdded()) {
                        fillContacts(navigationActor.getUserProfileItem());
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Gets the actor's save result. The button is re-enabled in every case, so after a false or
     * null result the user can send again with the form unchanged.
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
                    if (!isAdded()) {
                        return;
                    }
                    loadingProgressFrame.setVisibility(View.GONE);
                    sendButton.setEnabled(true);
                    // Boolean.TRUE.equals treats a null result as a failure without unboxing it.
                    if (Boolean.TRUE.equals(saved)) {
                        // Only the message is cleared, so the contact fields stay filled for a
                        // later send.
                        inputs.get(FIELD_MESSAGE).setText("");
                        Toast.makeText(getContext(), navigationActor.getActorLocalizedString("SentMessage"), Toast.LENGTH_LONG).show();
                        if (isDialogMode()) {
                            dismissAllowingStateLoss();
                        }
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_form_actor, container, false);
        // Dialog mode follows whether the fragment has a dialog; after a successful save it
        // decides whether the form dismisses itself.
        setIsDialogMode(getDialog() != null);
        getUiVariables(view);
        TextView formMessage = view.findViewById(R.id.text_feedback_form_message);
        formMessage.setText(navigationActor.getFormText());
        // The intro text is hidden when the actor gives null or an empty string.
        formMessage.setVisibility(navigationActor.getFormText() != null && !navigationActor.getFormText().isEmpty() ? View.VISIBLE : View.GONE);

        // A contact row is disabled unless the actor allows editing. A disabled row still gets its
        // profile value in fillContacts and is still sent.
        addField(FIELD_FIRST_NAME, profileFieldTitle("FirstName"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, navigationActor.isContactEditable());
        addField(FIELD_LAST_NAME, profileFieldTitle("LastName"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, navigationActor.isContactEditable());
        addField(FIELD_EMAIL, profileFieldTitle("Email"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, navigationActor.isContactEditable());
        addField(FIELD_PHONE, profileFieldTitle("Phone"), InputType.TYPE_CLASS_PHONE, navigationActor.isContactEditable());
        String messageTitle = navigationActor.getMessageFieldTitle();
        // When the actor gives no message title, the localized "MessageFieldTitle" is used. The
        // message row is always editable.
        addField(FIELD_MESSAGE, messageTitle != null ? messageTitle : navigationActor.getActorLocalizedString("MessageFieldTitle"),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, true);

        sendButton.setText(navigationActor.getActorLocalizedString("SendButton"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        setToolbar();
        setToolbarTitle();
        // The closures are registered before loadFormFields so that a load which answers straight
        // away still reaches onDataLoadedClosure.
        setNavigationActorClosures();
        // The frame stays visible until onDataLoadedClosure hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadFormFields();
        return view;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        fieldsLayout = view.findViewById(R.id.linear_feedback_form_fields);
        sendButton = view.findViewById(R.id.button_feedback_form_send);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    /**
     * The contact titles are those of the profile form.
     */
    @Nonnull
    private static String profileFieldTitle(@Nonnull String field) {
        // Looks the title up under UserProfileEditActor's field-title key, so both forms show the
        // same labels.
        return LocalizationManager.getClassLocalizedString(UserProfileEditActor.class, UserProfileEditActor.LOCALIZATION_FIELD_TITLE_KEY, field);
    }

    private void addField(@Nonnull String name, @Nonnull String title, int inputType, boolean editable) {
        // The row is inflated without attaching, so it gets fieldsLayout's layout params, and is
        // then added explicitly after its input is set up.
        View row = LayoutInflater.from(fieldsLayout.getContext()).inflate(R.layout.partial_user_profile_edit_field, fieldsLayout, false);
        ((TextView) row.findViewById(R.id.text_user_profile_edit_field_title)).setText(title);
        EditText input = row.findViewById(R.id.edit_user_profile_edit_field_value);
        input.setInputType(inputType);
        input.setEnabled(editable);
        inputs.put(name, input);
        fieldsLayout.addView(row);
    }

    /**
     * A null profile leaves every row as it is.
     */
    private void fillContacts(@Nullable UserProfileItem profile) {
        if (profile == null) {
            return;
        }
        fillIfEmpty(FIELD_FIRST_NAME, profile.getFirstName());
        fillIfEmpty(FIELD_LAST_NAME, profile.getLastName());
        fillIfEmpty(FIELD_EMAIL, profile.getEmail());
        fillIfEmpty(FIELD_PHONE, profile.getPhoneNumber());
    }

    private void fillIfEmpty(@Nonnull String name, @Nullable String value) {
        // Only an empty row is filled, so text typed before the load finished is not overwritten.
        // A null profile value is skipped.
        if (value != null && inputs.get(name).getText().length() == 0) {
            inputs.get(name).setText(value);
        }
    }

    private void send() {
        hideKeyboard();
        Map<String, String> fields = new LinkedHashMap<>();
        boolean valid = true;
        // The loop does not stop at the first failure, so every empty required row shows its error
        // at once.
        for (Map.Entry<String, EditText> entry : inputs.entrySet()) {
            // The text is trimmed, so a row holding only "  " counts as empty: it is marked if
            // required and otherwise left out.
            String text = entry.getValue().getText().toString().trim();
            if (text.isEmpty()) {
                if (navigationActor.getRequiredFields().contains(entry.getKey())) {
                    entry.getValue().setError(navigationActor.getActorLocalizedString("RequiredField"));
                    valid = false;
                }
                // An empty optional row is left out of the map rather than sent as "".
                continue;
            }
            fields.put(entry.getKey(), text);
        }
        if (!valid) {
            return;
        }
        // The button stays disabled until onDataSavedClosure answers, so a second tap cannot send
        // the same feedback twice.
        sendButton.setEnabled(false);
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.saveFeedback(fields);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
        navigationActor.setOnDataSavedClosure(onDataSavedClosure);
    }

    /**
     * Clearing both closures stops the actor from calling into this view after it is removed.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(null);
        navigationActor.setOnDataSavedClosure(null);
    }
}
