/*
 * Runs a screen for writing a new social feed post or editing one the user already owns, exposing
 * the message text, hint, button label and attachment count as observable fields for the view.
 * initParams must supply a schema id, and a non-empty object id switches the actor into edit mode.
 * onNavigatedTo builds a fresh AttachmentsManager, wires the view closures into it and, in edit
 * mode, loads the stored post in the background. Each change to the text, the attachment count or
 * the attachment state re-runs changeSendButtonEnabledClosure, and savePost checks
 * savePostAvailable before it sends anything. savePost serialises the input to JSON and sends a
 * create or update request, then answers success, unauthorized and other failures through the view
 * closures.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.Observable;
import android.databinding.ObservableField;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;

public class NewSocialPostActor extends BaseNavigationActor {

    //region Constants
    private static final String TAG = "NewSocialPostActor";
    /**
     * Upper bound on attachments: addAttach passes it to the picker and stops opening the picker
     * once the count equals it, and the colour closure receives true while the count is below it
     * (9 gives true, 10 gives false).
     */
    private static final int MAX_ATTACH_COUNT = 10;
    /**
     * Handed to AttachmentsManager.setMaxImageSize each time a manager is created.
     */
    private static final int MAX_IMAGE_SIZE = 2000;

    /**
     * Only the placeholder and attach-photo keys are read in this class, in afterInit; Title and
     * Edit are not read here.
     */
    public static final String LOCALIZATION_TEXT_PLACEHOLDER_KEY = "Text.Placeholder";
    public static final String LOCALIZATION_ATTACH_PHOTO_KEY = "AttachPhoto";
    public static final String LOCALIZATION_TITLE_KEY = "Title";
    public static final String LOCALIZATION_EDIT_KEY = "Edit";
    //endregion

    //region Fields
    public final ObservableField<String> messageText = new ObservableField<>();
    /**
     * The hint and the button label are set once in afterInit from localized strings.
     */
    public final ObservableField<String> messageHint = new ObservableField<>();
    public final ObservableField<String> addAttachButtonText = new ObservableField<>();
    /**
     * Both fields mirror the manager's count and are written together by setAttachCount, one as a
     * number and one as text.
     */
    public final ObservableField<Integer> attachCount = new ObservableField<>();
    public final ObservableField<String> attachCountText = new ObservableField<>();
    //endregion

    //region Private fields
    private AttachmentsManager attachmentsManager;
    /**
     * Kept so each new manager created in onNavigatedTo can receive it.
     */
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;
    private ExecuteOnViewClosure clearPreviewAttachClosure;
    /**
     * Run after every change that can alter savePostAvailable; each call site checks it for null
     * first.
     */
    private ExecuteOnViewClosure changeSendButtonEnabledClosure;
    private ExecuteOnViewClosure onPostSavedClosure;
    /**
     * When set, a successful save ends by calling it; when null, the form is reset through
     * clearPreviewAttachClosure instead.
     */
    private ExecuteOnViewClosure dismissClosure;
    /**
     * Called from the background load in both the success and the failure case.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure;

    /**
     * Receives true while the attachment count is below MAX_ATTACH_COUNT.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure;

    private String schemaId;
    private String objectId;

    /**
     * Guard for a running save: set when savePost starts and cleared only on the failure paths, so
     * after a success savePostAvailable stays false.
     */
    private boolean savePostActive;
    /**
     * The loaded post in edit mode; savePostAvailable compares the current text and attachments
     * against it.
     */
    private SocialFeedPostItem socialFeedPostItem;
    private ExecuteOnViewClosure hideKeyboardClosure;
    //endregion

    //region Overrides

    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";

    /**
     * Returns false only when the schema id is missing; without an object id the actor simply
     * stays in create mode. The object id is stored before the schema check, so it is set even
     * when false is returned.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        if (jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        }
        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }
        return true;
    }

    @Override
    protected void afterInit() {
        messageHint.set(getActorLocalizedString(LOCALIZATION_TEXT_PLACEHOLDER_KEY));
        addAttachButtonText.set(getActorLocalizedString(LOCALIZATION_ATTACH_PHOTO_KEY));
        // The callback reads the closure field each time it fires, so a closure set after
        // afterInit still gets called when the text changes.
        messageText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            private String previousValue;

            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if(changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
            }
        });
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();

        // A new manager is created on every navigation and replaces the previous one with its
        // attachments, so the stored closures are applied to it again here.
        attachmentsManager = new AttachmentsManager();
        attachmentsManager.setMaxImageSize(MAX_IMAGE_SIZE);

        if (addPreviewAttachClosure != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }

        // The count and the button state are pushed once here, because the count closure below
        // fires only on later changes.
        setAttachCount();
        if (changeSendButtonEnabledClosure != null) {
            changeSendButtonEnabledClosure.execute();
        }

        attachmentsManager.setOnAttachCountChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                setAttachCount();
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }

                if (changeAttachCountDrawableColorClosure != null) {
                    changeAttachCountDrawableColorClosure.execute(attachmentsManager.getAttachCount() < MAX_ATTACH_COUNT);
                }
            }
        });

        // Attachment state changes matter because savePostAvailable requires
        // allAttachmentsUploaded.
        attachmentsManager.setOnAttachStateChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
            }
        });

        if (isEditMode()) {
            // Passing false lets CollectionManager answer from its cache.
            loadCollectionData(false);
        }
    }

    /**
     * Synchronized and guarded by isLoadingData so only one load runs at a time. The flag is set
     * before the task is submitted and cleared at its end; without an object id nothing happens
     * and the flag is not touched.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache){
        if (isLoadingData()) {
            return;
        }
        if(getObjectId() != null) {
            setIsLoadingData(true);
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                        SocialFeedPostItem collectionObject = CollectionManager.getItem(SocialFeedPostItem.class, getSchemaId(), getObjectId(), ignoreCache);
                        // The item is accepted only when its author id equals the signed-in user's
                        // id; a missing item, a missing author or another user's post is logged
                        // and marked as not loaded.
                        if (collectionObject != null && collectionObject.getAuthorId() != null && collectionObject.getAuthorId().equals(AuthenticationManager.getInstance().getUserId())) {
                            setSocialFeedPostItem(collectionObject);
                            setActorCollectionDataNotLoaded(false);
                        } else {
                            String errorMessage = "Collection item not loaded. schemaId:" + getSchemaId() + " objectId:" + getObjectId();
                            GarnetecLogger.logError(TAG, errorMessage);
                            setActorCollectionDataNotLoaded(true);
                        }
                        // It runs on the background thread before the loading flag clears, so a
                        // reload requested from inside it returns early.
                        if (onCollectionLoadedClosure != null) {
                            onCollectionLoadedClosure.execute();
                        }
                        setIsLoadingData(false);
                }
            });
        }
    }
    //endregion

    //region Public methods

    public void addAttach() {
        // The keyboard is hidden before the picker opens, and the picker is given the maximum
        // count.
        if(attachmentsManager != null && attachmentsManager.getAttachCount() != MAX_ATTACH_COUNT) {
            if(hideKeyboardClosure!=null){
                hideKeyboardClosure.execute();
            }
            attachmentsManager.selectAttachment(MAX_ATTACH_COUNT);
        }
    }

    /**
     * Synchronized and guarded by savePostAvailable and the active flag, so repeated taps start
     * one request. The flag is set before the task is submitted, which blocks further calls until
     * a failure path clears it.
     */
    public synchronized void savePost() {
        if(savePostAvailable() && !isSavePostActive()) {
            setSavePostActive(true);
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final JsonObject postItem = new JsonObject();
                    if(attachmentsManager.getAttachCount() > 0) {
                        List<FileAttachment> attachments = new LinkedList<>();
                        for(AttachmentPreviewItem item : attachmentsManager.getAttachments()) {
                            attachments.add(item.getFileAttachment());
                        }
                        // The TypeToken keeps the generic element type, so Gson serialises each
                        // FileAttachment's fields.
                        JsonElement object = new Gson().toJsonTree(attachments, new TypeToken<List<FileAttachment>>(){}.getType());
                        postItem.add(SocialFeedPostItem.ATTACHMENTS_FIELD, object);
                    }else if(isEditMode()){
                        // Gson stores a null value as JSON null, so an update with no attachments
                        // sends the field explicitly, while a new post leaves it out.
                        postItem.add(SocialFeedPostItem.ATTACHMENTS_FIELD, null);
                    }
                    final String messageText = NewSocialPostActor.this.messageText.get();
                    // Null or empty text leaves the text field out of the payload of a new post.
                    // In edit mode it is sent as empty text.
                    if(messageText != null && !messageText.isEmpty()) {
                        // Trimming drops surrounding whitespace and newlines, e.g. "  hi\n"
                        // becomes "hi"; text made only of spaces passes the check above and is
                        // sent as "".
                        String valueAfterTrim = messageText.trim();
                        String valueAfterRemovingFirstNewLine = valueAfterTrim.replaceAll("^\n","");
                        String value = valueAfterRemovingFirstNewLine.replaceAll("$\n","");
                        postItem.addProperty(SocialFeedPostItem.TEXT_FIELD, value);
                    } else if(isEditMode()) {
                        postItem.addProperty(SocialFeedPostItem.TEXT_FIELD, "");
                    }

                    final RestServiceRequest socialPostUpdateRequest;
                    // Updates need both ids, while a create request needs only the schema id.
                    if(isEditMode() && getObjectId() != null) {
                        socialPostUpdateRequest = GarnetecServiceClient.updateCollectionObjectRequest(getSchemaId(), getObjectId(), postItem.toString());
                    } else {
                        socialPostUpdateRequest = GarnetecServiceClient.createCollectionObjectRequest(getSchemaId(), postItem.toString());
                    }
                    RequestListener requestListener = new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String code, @Nonnull RestServiceRequestResult result) {
                            if(result.getSuccess()) {
                                // The manager's attachments are cleared before the closures run,
                                // so the reset view and the button state see an empty list.
                                attachmentsManager.clearAttachments();
                                if(onPostSavedClosure != null) {
                                    onPostSavedClosure.execute();
                                }
                                if(dismissClosure != null) {
                                    dismissClosure.execute();
                                } else {
                                    clearPreviewAttachClosure.execute();
                                    if(changeSendButtonEnabledClosure != null) {
                                        changeSendButtonEnabledClosure.execute();
                                    }
                                }
                            } else {
                                // A 401 shows no dialog: it only clears the guard and refreshes
                                // the button so that the user can tap send again.
                                if(result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    setSavePostActive(false);
                                    if(changeSendButtonEnabledClosure != null){
                                        changeSendButtonEnabledClosure.execute();
                                    }
                                } else {
                                    // Retry clears the guard first, otherwise savePost would
                                    // return at once; the retried call checks availability again
                                    // and rebuilds the payload from the current input.
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            setSavePostActive(false);
                                            savePost();
                                        }

                                        @Override
                                        public void onNegative() {
                                            setSavePostActive(false);
                                            if (changeSendButtonEnabledClosure != null) {
                                                changeSendButtonEnabledClosure.execute();
                                            }
                                        }
                                    }, socialPostUpdateRequest, result);
                                }
                            }
                        }
                    };
                    // The request is sent through the signed-in session, and the listener above
                    // receives its outcome.
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(socialPostUpdateRequest, requestListener);
                }
            });
        }
    }

    /**
     * True only when no save is running, all attachments have finished uploading, and there is
     * non-empty text or at least one attachment. In edit mode the loaded post must also exist and
     * differ from the input in its text or its attachment list, e.g. unchanged text with the same
     * attachments gives false, and so does any state before the post has loaded.
     */
    public boolean savePostAvailable() {
        // Left null outside edit mode because only the edit branch of the condition reads it; null
        // preview items are skipped.
        LinkedList<FileAttachment> currentFileAttachments = null;
        if(isEditMode()) {
            currentFileAttachments = new LinkedList<>();
            for(AttachmentPreviewItem item : attachmentsManager.getAttachments()) {
                if(item != null) {
                    currentFileAttachments.add(item.getFileAttachment());
                }
            }
        }

        return !isSavePostActive()
            && (attachmentsManager == null || attachmentsManager.allAttachmentsUploaded())
            && ((messageText.get() != null && !messageText.get().isEmpty()) || attachmentsManager == null || attachmentsManager.getAttachCount() > 0)
            && (!isEditMode() || (getSocialFeedPostItem() != null && (!getSocialFeedPostItem().getText().equals(messageText.get())
                || !ListUtils.isEqualList(currentFileAttachments, getSocialFeedPostItem().getAttachmentsList())))
            );
    }

    public void clearAttachments() {
        // Runs in the background and returns at once; callers cannot tell when the removals have
        // finished.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if(attachmentsManager != null) {
                    int attachCount = attachmentsManager.getAttachCount();
                    if(attachCount > 0) {
                        // Copied before the loop because each removeAttachment changes the
                        // manager's own list.
                        LinkedList<AttachmentPreviewItem> attachments = new LinkedList<>(attachmentsManager.getAttachments());
                        for(AttachmentPreviewItem item : attachments){
                            attachmentsManager.removeAttachment(item);
                        }
                    }
                }
            }
        });
    }
    //endregion

    //region Private methods
    private void setAttachCount() {
        // Requires a manager, so it is called only from onNavigatedTo and from that manager's
        // callback, both of which run after the manager is created.
        attachCount.set(attachmentsManager.getAttachCount());
        attachCountText.set(String.valueOf(attachmentsManager.getAttachCount()));
    }

    //endregion

    //region Getters and setters
    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    /**
     * An empty id keeps create mode, as isEditMode checks for emptiness as well as null.
     */
    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    @Nullable
    public String getObjectId() {
        return objectId;
    }

    /**
     * Used after a successful save when no dismiss closure has been set.
     */
    public void setClearPreviewAttachClosure(ExecuteOnViewClosure clearPreviewAttachClosure) {
        this.clearPreviewAttachClosure = clearPreviewAttachClosure;
    }

    /**
     * The closure is kept, so every manager that onNavigatedTo creates later gets it too.
     */
    public void setAddPreviewAttachClosure(ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
        if(attachmentsManager != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }
    }

    /**
     * Null until onNavigatedTo runs for the first time.
     */
    @Nullable
    public AttachmentsManager getAttachmentsManager() {
        return attachmentsManager;
    }

    /**
     * Setting it does not run it; the next text, count or state change does.
     */
    public void setChangeSendButtonEnabledClosure(ExecuteOnViewClosure changeSendButtonEnabledClosure) {
        this.changeSendButtonEnabledClosure = changeSendButtonEnabledClosure;
    }

    /**
     * Public so the view can change the save guard directly; the failure paths in savePost use it
     * to re-enable sending.
     */
    public void setSavePostActive(boolean savePostActive) {
        this.savePostActive = savePostActive;
    }

    public boolean isSavePostActive() {
        return savePostActive;
    }

    public void setDismissClosure(ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }

    public void setChangeAttachCountDrawableColorClosure(ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure) {
        this.changeAttachCountDrawableColorClosure = changeAttachCountDrawableColorClosure;
    }

    public void setOnPostSavedClosure(ExecuteOnViewClosure onPostSavedClosure) {
        this.onPostSavedClosure = onPostSavedClosure;
    }

    /**
     * Written only by the background load in loadCollectionData.
     */
    private void setSocialFeedPostItem(SocialFeedPostItem socialFeedPostItem) {
        this.socialFeedPostItem = socialFeedPostItem;
    }

    @Nullable
    public SocialFeedPostItem getSocialFeedPostItem() {
        return socialFeedPostItem;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    /**
     * Edit mode needs an object id that is neither null nor empty, e.g. "" still means a new post.
     */
    public boolean isEditMode() {
        return getObjectId() != null && !getObjectId().isEmpty();
    }

    public void setHideKeyboardClosure(@Nullable ExecuteOnViewClosure hideKeyboardClosure){
        this.hideKeyboardClosure = hideKeyboardClosure;
    }

    public ExecuteOnViewClosure getHideKeyboardClosure(){
        return hideKeyboardClosure;
    }
    //endregion

}
