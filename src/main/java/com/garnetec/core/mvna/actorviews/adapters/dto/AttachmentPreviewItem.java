/*
 * Observable view model for one attachment preview that forwards remove, open, retry and cancel
 * actions to the shared AttachmentsManager, passing itself so the manager knows which preview is
 * meant. Callers push the upload state through setUploadAttachmentState, which notifies data
 * binding. The state starts at DEFAULT, and once it is REMOVED it no longer changes.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;

public class AttachmentPreviewItem extends BaseObservable {
    public enum UploadAttachmentState{
        DEFAULT,
        REMOVED,
        UPLOADING,
        UPLOADING_ERROR,
        UPLOADED,
    }

    private UploadAttachmentState uploadAttachmentState = UploadAttachmentState.DEFAULT;
    private FileAttachment fileAttachment;
    private AttachmentsManager attachmentsManager;

    public AttachmentPreviewItem(AttachmentsManager am, FileAttachment fa){
        this.fileAttachment = fa;
        this.attachmentsManager = am;
    }

    public void remove(){
        attachmentsManager.removeAttachment(this);
    }

    /**
     * Opening is ignored unless the upload has finished, so tapping a preview that is still
     * uploading or has failed does nothing.
     */
    public void open(){
        if (uploadAttachmentState == UploadAttachmentState.UPLOADED)
            attachmentsManager.openAttachment(this);
    }

    public void retryUpload(){
        attachmentsManager.startUploadAttachmentThread(this);
    }

    public void cancelUpload(){
        attachmentsManager.cancelUploadAttachment(this);
    }

    @Bindable
    public FileAttachment getFileAttachment() {
        return fileAttachment;
    }

    @Bindable
    public UploadAttachmentState getUploadAttachmentState() {
        return uploadAttachmentState;
    }


    public void setUploadAttachmentState(UploadAttachmentState state) {
        // REMOVED is terminal: any later state update, such as one arriving after removal, is
        // dropped and nothing is notified.
        if (this.uploadAttachmentState == UploadAttachmentState.REMOVED) return;

        this.uploadAttachmentState = state;

        notifyPropertyChanged(BR.uploadAttachmentState);
    }

}
