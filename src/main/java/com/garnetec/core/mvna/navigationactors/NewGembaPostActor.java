/*
 * Backs a Gemba post form whose fields are ObservableFields bound to the view, with view behaviour
 * injected through closure setters. initParams requires a schema id, and an optional object id
 * switches to edit mode. afterInit fills the hints and makes every text change ask the view to
 * re-evaluate the send button. onNavigatedTo creates a fresh attachments manager and, in edit
 * mode, loads the stored post in the background, accepting it only if the current user wrote it.
 * savePost serialises the fields and sends a create or update request; on success it clears the
 * attachments and closes the form, and on failure it re-enables sending or offers a retry.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.Observable;
import android.databinding.ObservableField;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The form of a Gemba post (a shop-floor walk): title, area, day, task, report and photos. With
 * an objectId it edits that post of the current user; otherwise it writes a new one.
 */
public class NewGembaPostActor extends BaseNavigationActor {

    private static final String TAG = NewGembaPostActor.class.getSimpleName();
    /**
     * The same limit gates addAttach, is passed to the picker and decides the colour flag sent to
     * the view.
     */
    private static final int MAX_ATTACH_COUNT = 10;
    /**
     * Passed to AttachmentsManager.setMaxImageSize for the photos picked in this form.
     */
    private static final int MAX_IMAGE_SIZE = 2000;
    /**
     * Gemba dates are days: shown and sent in UTC, so a day stays the same day everywhere.
     */
    private static final String DATE_TEXT_FORMAT = "d MMMM yyyy";
    /**
     * The 'Z' is a literal, so the text is true UTC only because dateFormat always sets the UTC
     * time zone.
     */
    private static final String DATE_JSON_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";

    public static final String LOCALIZATION_TITLE_KEY = "Title";
    public static final String LOCALIZATION_EDIT_KEY = "Edit";
    private static final String LOCALIZATION_PLACEHOLDER_KEY = "Placeholder";
    private static final String LOCALIZATION_ATTACH_PHOTO_KEY = "AttachPhoto";

    public final ObservableField<String> titleText = new ObservableField<>();
    public final ObservableField<String> titleHint = new ObservableField<>();
    public final ObservableField<String> areaText = new ObservableField<>();
    public final ObservableField<String> areaHint = new ObservableField<>();
    public final ObservableField<String> dateText = new ObservableField<>();
    public final ObservableField<String> dateHint = new ObservableField<>();
    public final ObservableField<String> taskText = new ObservableField<>();
    public final ObservableField<String> taskHint = new ObservableField<>();
    public final ObservableField<String> reportText = new ObservableField<>();
    public final ObservableField<String> reportHint = new ObservableField<>();
    public final ObservableField<String> addAttachButtonText = new ObservableField<>();
    public final ObservableField<Integer> attachCount = new ObservableField<>();
    public final ObservableField<String> attachCountText = new ObservableField<>();

    private String schemaId;
    private String objectId;
    private Date date;
    private GembaFeedPostItem gembaFeedPostItem;
    private AttachmentsManager attachmentsManager;
    /**
     * True while a save request is in flight; savePostAvailable returns false during that time,
     * which blocks double sends.
     */
    private boolean savePostActive;

    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;
    private ExecuteOnViewClosure changeSendButtonEnabledClosure;
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure;
    private ExecuteWithParamOnViewClosure<Date> onPostSavedClosure;
    private ExecuteOnViewClosure dismissClosure;
    private ExecuteOnViewClosure hideKeyboardClosure;
    private ExecuteOnViewClosure onCollectionLoadedClosure;

    @Override
    protected boolean initParams() {
        super.initParams();
        // The object id is read before the schema check, so it is stored even when initialisation
        // then fails.
        if (jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            objectId = jsonDictionary.get(JSON_OBJECT_ID_KEY);
        }
        if (!jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }
        schemaId = jsonDictionary.get(JSON_SCHEMA_ID_KEY);
        return true;
    }

    @Override
    protected void afterInit() {
        // Each field's placeholder is looked up under the field's JSON key together with the
        // shared "Placeholder" key.
        titleHint.set(getActorLocalizedString(GembaFeedPostItem.TITLE_FIELD, LOCALIZATION_PLACEHOLDER_KEY));
        areaHint.set(getActorLocalizedString(GembaFeedPostItem.AREA_FIELD, LOCALIZATION_PLACEHOLDER_KEY));
        dateHint.set(getActorLocalizedString(GembaFeedPostItem.DATE_FIELD, LOCALIZATION_PLACEHOLDER_KEY));
        taskHint.set(getActorLocalizedString(GembaFeedPostItem.TASK_FIELD, LOCALIZATION_PLACEHOLDER_KEY));
        reportHint.set(getActorLocalizedString(GembaFeedPostItem.REPORT_FIELD, LOCALIZATION_PLACEHOLDER_KEY));
        addAttachButtonText.set(getActorLocalizedString(LOCALIZATION_ATTACH_PHOTO_KEY));
        // Every typed character may change whether the post can be saved.
        Observable.OnPropertyChangedCallback textChanged = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
            }
        };
        for (ObservableField<String> field : textFields()) {
            field.addOnPropertyChangedCallback(textChanged);
        }
    }

    private List<ObservableField<String>> textFields() {
        List<ObservableField<String>> fields = new LinkedList<>();
        fields.add(titleText);
        fields.add(areaText);
        fields.add(dateText);
        fields.add(taskText);
        fields.add(reportText);
        return fields;
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        // A fresh manager is made on every visit, so photos picked on an earlier visit are not
        // carried into it.
        attachmentsManager = new AttachmentsManager();
        attachmentsManager.setMaxImageSize(MAX_IMAGE_SIZE);
        if (addPreviewAttachClosure != null) {
            // A closure set before this point is handed over here; one set later is handed over by
            // its setter.
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }
        // Shows the starting count of zero, or the uploaded count after an edit load.
        setAttachCount();
        attachmentsManager.setOnAttachCountChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                setAttachCount();
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
                if (changeAttachCountDrawableColorClosure != null) {
                    // True while more photos may be added; for example 9 of 10 gives true and 10
                    // gives false.
                    changeAttachCountDrawableColorClosure.execute(attachmentsManager.getAttachCount() < MAX_ATTACH_COUNT);
                }
            }
        });
        attachmentsManager.setOnAttachStateChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
            }
        });
        // Lets the view set the send button's first state before any typing.
        if (changeSendButtonEnabledClosure != null) {
            changeSendButtonEnabledClosure.execute();
        }
        // The manager above must already exist, because the loader adds the stored attachments to
        // it.
        if (isEditMode()) {
            loadCollectionData();
        }
    }

    /**
     * Edit mode: fills the form from the stored post, which must be the current user's.
     */
    private synchronized void loadCollectionData() {
        // Together with synchronized, this flag stops a second load from starting while one is
        // running.
        if (isLoadingData()) {
            return;
        }
        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                GembaFeedPostItem item = CollectionManager.getItem(GembaFeedPostItem.class, schemaId, objectId, true);
                // A missing post, or one written by another user, is treated as not loaded, so the
                // form stays empty and savePostAvailable stays false.
                if (item != null && item.getAuthorId() != null && item.getAuthorId().equals(AuthenticationManager.getInstance().getUserId())) {
                    gembaFeedPostItem = item;
                    titleText.set(item.getTitle());
                    areaText.set(item.getArea());
                    // Goes through setDate so the day text is formatted along with the stored
                    // Date.
                    setDate(item.getDate());
                    taskText.set(item.getTask());
                    reportText.set(item.getReport());
                    attachmentsManager.addUploadedAttachments(item.getAttachmentsList());
                    setActorCollectionDataNotLoaded(false);
                } else {
                    GarnetecLogger.logError(TAG, "Collection item not loaded. schemaId:" + schemaId + " objectId:" + objectId);
                    setActorCollectionDataNotLoaded(true);
                }
                // Runs on both outcomes, before the loading flag is cleared.
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }
                setIsLoadingData(false);
            }
        });
    }

    public void addAttach() {
        // Does nothing before onNavigatedTo has made the manager, or once the limit is reached.
        if (attachmentsManager != null && attachmentsManager.getAttachCount() < MAX_ATTACH_COUNT) {
            if (hideKeyboardClosure != null) {
                hideKeyboardClosure.execute();
            }
            attachmentsManager.selectAttachment(MAX_ATTACH_COUNT);
        }
    }

    /**
     * The day of the walk; the form shows it as text.
     */
    public void setDate(@Nullable Date date) {
        this.date = date;
        // Formatted in the selected app language, else the device language, and in UTC, so the
        // shown day matches the day that is sent.
        dateText.set(date == null ? null : dateFormat(DATE_TEXT_FORMAT, new Locale(language())).format(date));
    }

    @Nullable
    public Date getDate() {
        return date;
    }

    private static String language() {
        String language = AppConfigurationManager.getInstance().getSelectedLanguage();
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    private static SimpleDateFormat dateFormat(String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        // A new instance is made per call, so the background save and the UI never share one
        // SimpleDateFormat, which is not thread-safe.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Title and day are required; every attachment must be uploaded; an edited post must differ
     * from the stored one.
     */
    public boolean savePostAvailable() {
        // Before onNavigatedTo there is no manager, and the attachment check is then skipped
        // instead of failing.
        if (savePostActive || isEmpty(titleText.get()) || date == null
                || (attachmentsManager != null && !attachmentsManager.allAttachmentsUploaded())) {
            return false;
        }
        // A new post needs only a non-blank title and a day.
        if (!isEditMode()) {
            return true;
        }
        GembaFeedPostItem item = gembaFeedPostItem;
        // Without a loaded post, editing is never saveable; otherwise any field differing from the
        // stored one allows saving, and attachments are compared as ordered lists.
        return item != null && (!same(item.getTitle(), titleText.get()) || !same(item.getArea(), areaText.get())
                || !date.equals(item.getDate()) || !same(item.getTask(), taskText.get())
                || !same(item.getReport(), reportText.get()) || !currentAttachments().equals(item.getAttachmentsList()));
    }

    private static boolean isEmpty(@Nullable String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean same(@Nullable String stored, @Nullable String typed) {
        // Blanks count as equal, so a stored null and a typed "  " are the same; otherwise the
        // match is exact, so "a" and "a " differ.
        return (isEmpty(stored) && isEmpty(typed)) || (stored != null && stored.equals(typed));
    }

    private List<FileAttachment> currentAttachments() {
        List<FileAttachment> attachments = new LinkedList<>();
        if (attachmentsManager != null) {
            for (AttachmentPreviewItem item : attachmentsManager.getAttachments()) {
                attachments.add(item.getFileAttachment());
            }
        }
        return attachments;
    }

    /**
     * Creates or updates the post; on success the form closes and the closure gets the post's day.
     */
    public synchronized void savePost() {
        // The check is repeated here because the form may have changed since the view enabled the
        // button.
        if (!savePostAvailable()) {
            return;
        }
        // Set before the background work starts, so a second call fails the check above at once.
        savePostActive = true;
        // The day is captured now, so a later setDate cannot change what is sent or what is passed
        // to onPostSavedClosure.
        final Date savedDate = date;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JsonObject post = new JsonObject();
                // The text fields are read when the background task runs, and each value is
                // trimmed; a null field stays null.
                post.addProperty(GembaFeedPostItem.TITLE_FIELD, trim(titleText.get()));
                post.addProperty(GembaFeedPostItem.AREA_FIELD, trim(areaText.get()));
                // Locale.US keeps the digits in the JSON date ASCII whatever the app language is.
                post.addProperty(GembaFeedPostItem.DATE_FIELD, dateFormat(DATE_JSON_FORMAT, Locale.US).format(savedDate));
                post.addProperty(GembaFeedPostItem.TASK_FIELD, trim(taskText.get()));
                post.addProperty(GembaFeedPostItem.REPORT_FIELD, trim(reportText.get()));
                post.add(GembaFeedPostItem.ATTACHMENTS_FIELD, new Gson().toJsonTree(currentAttachments(),
                        new TypeToken<List<FileAttachment>>() {}.getType()));
                // The choice follows isEditMode: an object id updates that object, and no object
                // id creates a new one.
                final RestServiceRequest request = isEditMode()
                        ? GarnetecServiceClient.updateCollectionObjectRequest(schemaId, objectId, post.toString())
                        : GarnetecServiceClient.createCollectionObjectRequest(schemaId, post.toString());
                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            // The picked photos are dropped once the post holds them;
                            // savePostActive stays true while the form closes.
                            attachmentsManager.clearAttachments();
                            if (onPostSavedClosure != null) {
                                onPostSavedClosure.execute(savedDate);
                            }
                            if (dismissClosure != null) {
                                dismissClosure.execute();
                            }
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            savePostActive = false;
                            if (changeSendButtonEnabledClosure != null) {
                                changeSendButtonEnabledClosure.execute();
                            }
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    // The flag is reset first so the repeated savePost passes its
                                    // own check, which again validates the current form.
                                    savePostActive = false;
                                    savePost();
                                }

                                @Override
                                public void onNegative() {
                                    savePostActive = false;
                                    // Cancelling the retry re-enables sending without sending
                                    // anything.
                                    if (changeSendButtonEnabledClosure != null) {
                                        changeSendButtonEnabledClosure.execute();
                                    }
                                }
                            }, request, result);
                        }
                    }
                });
            }
        });
    }

    @Nullable
    private static String trim(@Nullable String text) {
        return text == null ? null : text.trim();
    }

    /**
     * Forgets the picked photos, e.g. when the form is closed without saving.
     */
    public void clearAttachments() {
        if (attachmentsManager != null) {
            attachmentsManager.clearAttachments();
        }
    }

    private void setAttachCount() {
        // Called only after onNavigatedTo has created the manager.
        attachCount.set(attachmentsManager.getAttachCount());
        attachCountText.set(String.valueOf(attachmentsManager.getAttachCount()));
    }

    public boolean isEditMode() {
        // An empty object id counts as create mode, the same as a missing one.
        return objectId != null && !objectId.isEmpty();
    }

    public String getSchemaId() {
        return schemaId;
    }

    @Nullable
    public String getObjectId() {
        return objectId;
    }

    @Nullable
    public AttachmentsManager getAttachmentsManager() {
        return attachmentsManager;
    }

    public boolean isSavePostActive() {
        return savePostActive;
    }

    public void setOnPostSavedClosure(@Nullable ExecuteWithParamOnViewClosure<Date> onPostSavedClosure) {
        this.onPostSavedClosure = onPostSavedClosure;
    }

    /**
     * Kept until the attachments manager exists, as in NewSocialPostActor.
     */
    public void setAddPreviewAttachClosure(@Nullable ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
        if (attachmentsManager != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }
    }

    public void setChangeSendButtonEnabledClosure(@Nullable ExecuteOnViewClosure changeSendButtonEnabledClosure) {
        this.changeSendButtonEnabledClosure = changeSendButtonEnabledClosure;
    }

    public void setChangeAttachCountDrawableColorClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> closure) {
        this.changeAttachCountDrawableColorClosure = closure;
    }

    public void setDismissClosure(@Nullable ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }

    public void setHideKeyboardClosure(@Nullable ExecuteOnViewClosure hideKeyboardClosure) {
        this.hideKeyboardClosure = hideKeyboardClosure;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }
}
