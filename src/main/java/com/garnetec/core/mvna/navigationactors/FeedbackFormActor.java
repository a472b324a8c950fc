/*
 * Backs a feedback form. initParams reads the target schema id plus an optional title, message
 * texts, a contact-editability flag and a JSON list of required field names from the actor
 * parameters. loadFormFields fetches the current user's profile on a background thread and then
 * signals the view. saveFeedback posts the filled fields, tagged with the current user id, as a
 * new object in the schema's collection. The outcome reaches the view as true or false through
 * onDataSavedClosure, and failures other than 401 first offer a retry.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FeedbackFormActor extends BaseNavigationActor {
    /**
     * Parameter dictionary keys read by initParams.
     */
    public static final String JSON_TITLE_ID_KEY = "title";
    public static final String JSON_FORM_MESSAGE_ID_KEY = "formMessage";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_REQUIRED_FIELDS_ID_KEY = "requiredFields";
    public static final String JSON_MESSAGE_FIELD_TITLE_ID_KEY = "messageFieldTitle";
    public static final String JSON_IS_CONTACT_EDITABLE_ID_KEY = "isContactsEditable";

    private static final String TAG = FeedbackFormActor.class.getSimpleName();

    private String schemaId;
    private String title;
    private String formText;
    private String messageFieldTitle;
    /**
     * Starts as true, so contacts stay editable when the parameter is absent. A present value
     * other than "true" in any letter case turns editing off.
     */
    private boolean isContactEditable = true;

    private List<String> requiredFields;

    private ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure;
    private ExecuteOnViewClosure onDataLoadedClosure;

    private UserProfileItem userProfileItem;

    /**
     * Returns true only when the schema id is present. Title, texts and required fields stay null
     * when their keys are missing.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        boolean paramsInited = false;

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            paramsInited = true;
        }

        if (jsonDictionary.containsKey(JSON_TITLE_ID_KEY)) {
            setTitle(jsonDictionary.get(JSON_TITLE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_FORM_MESSAGE_ID_KEY)) {
            setFormText(jsonDictionary.get(JSON_FORM_MESSAGE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_MESSAGE_FIELD_TITLE_ID_KEY)) {
            setMessageFieldTitle(jsonDictionary.get(JSON_MESSAGE_FIELD_TITLE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_IS_CONTACT_EDITABLE_ID_KEY)) {
            setIsContactEditable(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_CONTACT_EDITABLE_ID_KEY)));
        }

        // The value must be a JSON array of strings; for example, ["email","phone"] becomes a list
        // of those two names.
        if (jsonDictionary.containsKey(JSON_REQUIRED_FIELDS_ID_KEY)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>(){}.getType();
            setRequiredFields((List<String>) gson.fromJson(jsonDictionary.get(JSON_REQUIRED_FIELDS_ID_KEY), listType));
        }

        return paramsInited;
    }

    /**
     * The profile is stored before the closure runs, so the view can read it through
     * getUserProfileItem from inside the callback. The closure runs on the background thread.
     */
    public void loadFormFields() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();

                if (onDataLoadedClosure != null) {
                    onDataLoadedClosure.execute();
                }
            }
        });
    }
    /**
     * Builds the request body with "userId" first and then each form entry. An entry whose key is
     * "userId" replaces the authenticated id, because JsonObject.addProperty overwrites an
     * existing member.
     */
    public void saveFeedback(final Map<String, String> feedbackFields) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JsonObject feedbackJsonObject = new JsonObject();
                feedbackJsonObject.addProperty("userId", AuthenticationManager.getInstance().getUserId());
                for (Map.Entry<String, String> item : feedbackFields.entrySet()) {
                    feedbackJsonObject.addProperty(item.getKey().toString(), item.getValue().toString());
                }

                // This request object is also handed to the retry dialog together with the failed
                // result.
                final RestServiceRequest profileUpdateRequest = GarnetecServiceClient.createCollectionObjectRequest(getSchemaId(), feedbackJsonObject.toString());

                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(profileUpdateRequest, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
                        // On success, an analytics event is sent before the view is told the save
                        // succeeded.
                        if (result.getSuccess()) {
                            GoogleAnalyticsUtils.getInstance().sendEvent("Feedback", "Sent");

                            if (onDataSavedClosure != null) {
                                onDataSavedClosure.execute(true);
                            }
                        } else {
                            // 401: unauthorized, no retry is offered
                            if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                if (onDataSavedClosure != null) {
                                    onDataSavedClosure.execute(false);
                                }
                            } else {
                                // For any other failure, a dialog is shown. Its positive button
                                // calls saveFeedback again with the same map, which builds a new
                                // request on a new background thread. Its negative button reports
                                // false. Retries can repeat until the save succeeds or the user
                                // declines.
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        saveFeedback(feedbackFields);
                                    }

                                    @Override
                                    public void onNegative() {
                                        if (onDataSavedClosure != null) {
                                            onDataSavedClosure.execute(false);
                                        }
                                    }
                                }, profileUpdateRequest, result);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    public void setFormText(@Nonnull String formText) {
        this.formText = formText;
    }

    public void setMessageFieldTitle(@Nonnull String messageFieldTitle) {
        this.messageFieldTitle = messageFieldTitle;
    }

    public void setIsContactEditable(boolean isContactEditable) {
        this.isContactEditable = isContactEditable;
    }
    /**
     * Private because only saveFeedback needs the target collection.
     */
    @Nonnull
    private String getSchemaId() {
        return schemaId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getFormText() {
        return formText;
    }

    @Nullable
    public String getMessageFieldTitle() {
        return messageFieldTitle;
    }

    public boolean isContactEditable() {
        return isContactEditable;
    }

    public void setRequiredFields(@Nonnull List<String> requiredFields) {
        this.requiredFields = requiredFields;
    }

    public void setOnDataLoadedClosure(@Nullable ExecuteOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public void setOnDataSavedClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure) {
        this.onDataSavedClosure = onDataSavedClosure;
    }

    @Nullable
    public UserProfileItem getUserProfileItem() {
        return userProfileItem;
    }

    /**
     * Creates an empty list the first time it is needed when no required fields were configured.
     * Callers can iterate without a null check and get the same list on later calls.
     */
    @Nonnull
    public List<String> getRequiredFields() {
        if (requiredFields == null) {
            requiredFields = new LinkedList<String>();
        }
        return requiredFields;
    }
}
