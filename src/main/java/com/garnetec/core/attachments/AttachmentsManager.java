package com.garnetec.core.attachments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.garnetec.core.BR;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The photos attached to a post or a message while it is written: picking them, their previews,
 * and their upload to the back end, which starts as soon as a photo is picked. The post or
 * message is sent only once every attachment is uploaded, with the file ids the back end gave.
 */
public class AttachmentsManager {

    private static final String TAG = AttachmentsManager.class.getSimpleName();

    private static final int SELECT_ATTACHMENT_REQUEST_CODE = 7311;
    private static final int DEFAULT_MAX_IMAGE_SIZE = 2000;
    private static final String DEFAULT_FILE_NAME = "photo.jpg";
    /**
     * The file kinds the back end keeps apart: post attachments and chat room attachments.
     */
    private static final String POST_FILE_KIND = "attachments";
    private static final String MESSENGER_FILE_KIND = "messengerAttachments";

    @Nullable
    private final String roomId;
    private final List<AttachmentPreviewItem> attachments = new CopyOnWriteArrayList<>();
    private final Map<AttachmentPreviewItem, Future<?>> uploads = new ConcurrentHashMap<>();
    private int maxImageSize = DEFAULT_MAX_IMAGE_SIZE;

    private ExecuteWithParamOnViewClosure<AttachmentPreviewItem> addPreviewAttachClosure;
    private ExecuteOnViewClosure onAttachCountChangedClosure;
    private ExecuteOnViewClosure onAttachStateChangedClosure;

    public AttachmentsManager() {
        this(null);
    }

    /**
     * @param roomId the chat room the attachments are for
     */
    public AttachmentsManager(@Nullable String roomId) {
        this.roomId = roomId;
    }

    /**
     * Picked photos are scaled down so that neither side is longer than this.
     */
    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    @SuppressWarnings("unchecked")
    public void setAddPreviewAttachClosure(@Nullable ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
    }

    public void setOnAttachCountChangedClosure(@Nullable ExecuteOnViewClosure onAttachCountChangedClosure) {
        this.onAttachCountChangedClosure = onAttachCountChangedClosure;
    }

    public void setOnAttachStateChangedClosure(@Nullable ExecuteOnViewClosure onAttachStateChangedClosure) {
        this.onAttachStateChangedClosure = onAttachStateChangedClosure;
    }

    /**
     * Opens the system picker for images; at most maxCount attachments are kept in all.
     */
    public void selectAttachment(final int maxCount) {
        final int freePlaces = maxCount - getAttachCount();
        if (freePlaces <= 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, freePlaces > 1);
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        lifecycleManager.startIntentForResult(intent, SELECT_ATTACHMENT_REQUEST_CODE,
                new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                    @Override
                    public void execute(@Nullable Intent data, @Nullable Boolean resultOk) {
                        if (data == null || resultOk == null || !resultOk) {
                            return;
                        }
                        final List<Uri> uris = new ArrayList<>();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                uris.add(clipData.getItemAt(i).getUri());
                            }
                        } else if (data.getData() != null) {
                            uris.add(data.getData());
                        }
                        final ContentResolver resolver = lifecycleManager.getActivity().getContentResolver();
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                for (Uri uri : uris) {
                                    if (getAttachCount() >= maxCount) {
                                        break;
                                    }
                                    addPickedImage(resolver, uri);
                                }
                            }
                        });
                    }
                });
    }

    private void addPickedImage(@Nonnull ContentResolver resolver, @Nonnull Uri uri) {
        byte[] content;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            content = out.toByteArray();
        } catch (IOException | SecurityException e) {
            GarnetecLogger.logError(TAG, e);
            return;
        }
        FileAttachment fileAttachment = new FileAttachment();
        fileAttachment.setAttachmentType(FileAttachment.FileAttachmentType.photo);
        fileAttachment.setName(getDisplayName(resolver, uri));
        fileAttachment.setFileByteArray(content);
        fileAttachment.resizeAttachImage(maxImageSize);
        if (fileAttachment.getImageBitmap() == null) {
            // Not an image the device can read.
            return;
        }
        fileAttachment.setSize((long) fileAttachment.getFileByteArray().length);

        AttachmentPreviewItem item = new AttachmentPreviewItem(this, fileAttachment);
        addAttachment(item);
        startUploadAttachmentThread(item);
    }

    @Nonnull
    private static String getDisplayName(@Nonnull ContentResolver resolver, @Nonnull Uri uri) {
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? DEFAULT_FILE_NAME : name;
    }

    /**
     * Puts attachments that are already on the back end (those of a post being edited) in the
     * list, with previews loaded from the back end.
     */
    public void addUploadedAttachments(@Nonnull List<FileAttachment> fileAttachments) {
        for (final FileAttachment fileAttachment : fileAttachments) {
            final AttachmentPreviewItem item = new AttachmentPreviewItem(this, fileAttachment);
            item.setUploadAttachmentState(UploadAttachmentState.UPLOADED);
            addAttachment(item);
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    loadPreview(item);
                }
            });
        }
    }

    private void loadPreview(@Nonnull AttachmentPreviewItem item) {
        FileAttachment fileAttachment = item.getFileAttachment();
        Uri uri = GarnetecServiceClient.getBackendImageUri(fileAttachment.getFileId(), maxImageSize, null);
        if (uri == null) {
            return;
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                fileAttachment.setFileByteArray(response.body().bytes());
                fileAttachment.resizeAttachImage(maxImageSize);
                item.notifyPropertyChanged(BR.fileAttachment);
            }
        } catch (IOException e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    private void addAttachment(@Nonnull AttachmentPreviewItem item) {
        attachments.add(item);
        if (addPreviewAttachClosure != null) {
            addPreviewAttachClosure.execute(item);
        }
        notifyCountChanged();
    }

    public int getAttachCount() {
        return attachments.size();
    }

    /**
     * The attachments in the order they were added; removed ones are not in it.
     */
    @Nonnull
    public List<AttachmentPreviewItem> getAttachments() {
        return attachments;
    }

    public boolean allAttachmentsUploaded() {
        for (AttachmentPreviewItem item : attachments) {
            if (item.getUploadAttachmentState() != UploadAttachmentState.UPLOADED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes one attachment; its upload, if running, is stopped.
     */
    public void removeAttachment(@Nonnull AttachmentPreviewItem item) {
        stopUpload(item);
        item.setUploadAttachmentState(UploadAttachmentState.REMOVED);
        if (attachments.remove(item)) {
            notifyCountChanged();
        }
    }

    /**
     * Forgets every attachment, e.g. once the post that holds them is saved.
     */
    public void clearAttachments() {
        for (AttachmentPreviewItem item : attachments) {
            stopUpload(item);
            item.setUploadAttachmentState(UploadAttachmentState.REMOVED);
        }
        attachments.clear();
        notifyCountChanged();
    }

    /**
     * Shows the uploaded photos full screen, starting with this one.
     */
    public void openAttachment(@Nonnull AttachmentPreviewItem item) {
        List<String> fileIds = new LinkedList<>();
        for (AttachmentPreviewItem attachment : attachments) {
            if (attachment.getUploadAttachmentState() == UploadAttachmentState.UPLOADED
                    && attachment.getFileAttachment().getFileId() != null) {
                fileIds.add(attachment.getFileAttachment().getFileId());
            }
        }
        final JsonObject params = new JsonObject();
        params.addProperty(PhotoViewerActor.JSON_FILEIDS_KEY, TextUtils.join(",", fileIds));
        params.addProperty(PhotoViewerActor.JSON_START_INDEX_KEY, Math.max(0, fileIds.indexOf(item.getFileAttachment().getFileId())));
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(PhotoViewerActor.class.getSimpleName());
                    setParamsString(params.toString());
                }});
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    /**
     * Uploads in the background: the back end first gives a file id, then takes the content. A
     * failure leaves the attachment in the error state, from which it can be retried.
     */
    public void startUploadAttachmentThread(@Nonnull final AttachmentPreviewItem item) {
        if (!attachments.contains(item)) {
            return;
        }
        stopUpload(item);
        item.setUploadAttachmentState(UploadAttachmentState.UPLOADING);
        notifyStateChanged();
        uploads.put(item, ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                boolean uploaded = upload(item.getFileAttachment());
                // A cancelled upload keeps the state that the cancel gave it.
                if (Thread.currentThread().isInterrupted() || item.getUploadAttachmentState() != UploadAttachmentState.UPLOADING) {
                    return;
                }
                uploads.remove(item);
                item.setUploadAttachmentState(uploaded ? UploadAttachmentState.UPLOADED : UploadAttachmentState.UPLOADING_ERROR);
                notifyStateChanged();
            }
        }));
    }

    /**
     * Stops a running upload; the attachment stays, in the error state, to be retried or removed.
     */
    public void cancelUploadAttachment(@Nonnull AttachmentPreviewItem item) {
        if (item.getUploadAttachmentState() != UploadAttachmentState.UPLOADING) {
            return;
        }
        stopUpload(item);
        item.setUploadAttachmentState(UploadAttachmentState.UPLOADING_ERROR);
        notifyStateChanged();
    }

    private void stopUpload(@Nonnull AttachmentPreviewItem item) {
        Future<?> upload = uploads.remove(item);
        if (upload != null) {
            upload.cancel(true);
        }
    }

    private boolean upload(@Nonnull FileAttachment fileAttachment) {
        String fileName = fileAttachment.getName() != null ? fileAttachment.getName() : DEFAULT_FILE_NAME;
        RestServiceRequestResult created = send(GarnetecServiceClient.postFileRequest(fileName,
                roomId == null ? POST_FILE_KIND : MESSENGER_FILE_KIND));
        if (created == null || !created.getSuccess() || created.getResponse() == null) {
            return false;
        }
        String fileId;
        try {
            fileId = new JsonParser().parse(created.getResponse()).getAsJsonObject().get("id").getAsString();
        } catch (RuntimeException e) {
            GarnetecLogger.logError(TAG, e);
            return false;
        }
        RestServiceRequestResult uploaded = send(GarnetecServiceClient.uploadFileRequest(fileId, fileName,
                fileAttachment.getFileByteArray()));
        if (uploaded == null || !uploaded.getSuccess()) {
            return false;
        }
        fileAttachment.setFileId(fileId);
        return true;
    }

    /**
     * Null when the wait was interrupted by a cancel.
     */
    @Nullable
    private static RestServiceRequestResult send(@Nonnull RestServiceRequest request) {
        final RestServiceRequestResult[] answer = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                answer[0] = result;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            request.cancelRequest();
            Thread.currentThread().interrupt();
            return null;
        }
        return answer[0];
    }

    private void notifyCountChanged() {
        if (onAttachCountChangedClosure != null) {
            onAttachCountChangedClosure.execute();
        }
    }

    private void notifyStateChanged() {
        if (onAttachStateChangedClosure != null) {
            onAttachStateChangedClosure.execute();
        }
    }
}
