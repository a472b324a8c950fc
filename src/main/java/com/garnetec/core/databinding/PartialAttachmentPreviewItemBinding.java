/*
 * Binds one attachment preview row to an AttachmentPreviewItem. The item's upload state decides
 * which of the root, retry, remove and cancel-container views are visible, and the item's file
 * attachment is loaded into the rounded preview image. Four click callbacks forward taps to the
 * item's open, remove, retryUpload and cancelUpload. Setters and observed field changes set bits
 * in mDirtyFlags under a lock and request a rebind; executeBindings later takes and clears those
 * bits and updates only the views whose bits are set. Instances come from the static inflate and
 * bind methods, and the constructor schedules a full first binding through invalidateAll.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garnetec.core.R;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.RoundedImageView;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;

public class PartialAttachmentPreviewItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The progress bar and the cancel-upload icon are found by view id and land at indices 5
        // and 6 of the bindings array. The other five views fill indices 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_page_loading, 5);
        sViewsWithIds.put(R.id.image_attach_cancel_upload, 6);
    }
    // views
    @NonNull
    public final ImageView imageAttachCancelUpload;
    @NonNull
    public final RoundedImageView imageAttachPreview;
    @NonNull
    public final ImageView imageAttachRemove;
    @NonNull
    public final ImageView imageAttachRetry;
    /**
     * Index 0, the root of the row: hiding it hides the whole preview, and tapping it opens the
     * item.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Index 4, the container whose visibility follows the UPLOADING state and whose tap cancels
     * the upload.
     */
    @NonNull
    private final RelativeLayout mboundView4;
    @NonNull
    public final ProgressBar progressPageLoading;
    // variables
    @Nullable
    private AttachmentPreviewItem mAttachmentPreviewItem;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback89;
    /**
     * Each callback wraps this binding with a source id that _internalCallbackOnClick switches on:
     * 87 is 1 (root), 88 is 2 (remove), 89 is 3 (retry) and 90 is 4 (container 4).
     */
    @Nullable
    private final View.OnClickListener mCallback87;
    @Nullable
    private final View.OnClickListener mCallback90;
    @Nullable
    private final View.OnClickListener mCallback88;

    public PartialAttachmentPreviewItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 reserves a single observed-object slot, which setAttachmentPreviewItem fills
        // as slot 0.
        super(bindingComponent, root, 1);
        // Seven views are mapped: five found through their binding tags plus the two listed in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imageAttachCancelUpload = (ImageView) bindings[6];
        this.imageAttachPreview = (RoundedImageView) bindings[1];
        // Clearing the tag removes the binding tag that mapBindings matched, so it stays off the
        // view.
        this.imageAttachPreview.setTag(null);
        this.imageAttachRemove = (ImageView) bindings[2];
        this.imageAttachRemove.setTag(null);
        this.imageAttachRetry = (ImageView) bindings[3];
        this.imageAttachRetry.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.progressPageLoading = (ProgressBar) bindings[5];
        setRootTag(root);
        // listeners
        mCallback89 = new OnClickListener(this, 3);
        mCallback87 = new OnClickListener(this, 1);
        mCallback90 = new OnClickListener(this, 4);
        mCallback88 = new OnClickListener(this, 2);
        // This must come after the callbacks exist, because the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs. 0x8 alone is enough for a full rebind because
                // every mask in executeBindings (0xf, 0xb, 0xd and 0x8) contains it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, so the caller learns this layout has no such
        // variable.
        if (6 == variableId) {
            setAttachmentPreviewItem((AttachmentPreviewItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAttachmentPreviewItem(@Nullable AttachmentPreviewItem AttachmentPreviewItem) {
        // Registering the new item in slot 0 sends its later property changes to onFieldChange
        // with localFieldId 0.
        updateRegistration(0, AttachmentPreviewItem);
        this.mAttachmentPreviewItem = AttachmentPreviewItem;
        synchronized(this) {
            // Bit 0x1 lies in both 0xb and 0xd, so the state-driven visibilities and the preview
            // image are recomputed; the listeners, guarded by 0x8 only, are left alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public AttachmentPreviewItem getAttachmentPreviewItem() {
        return mAttachmentPreviewItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttachmentPreviewItem((AttachmentPreviewItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttachmentPreviewItem(AttachmentPreviewItem attachmentPreviewItem, int fieldId) {
        // A fieldId of 0 is handled like replacing the item and sets the same 0x1 bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Bit 0x2 lies only in mask 0xb, so a change to field 61 recomputes the visibilities
        // without reloading the image.
        if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Bit 0x4 lies only in mask 0xd, so a change to field 19 reloads the preview image and
        // leaves the visibilities as they are.
        if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Any other field returns false, and no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and is bound in a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AttachmentPreviewItem.UploadAttachmentState uploadAttachmentState = null;
        FileAttachment attachmentPreviewItemFileAttachment = null;
        AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
        boolean stateUploadingError = false;
        boolean stateRemoved = false;
        boolean stateUploading = false;
        boolean stateUploaded = false;
        int mboundView0Visibility = 0;
        int mboundView4Visibility = 0;
        int imageAttachRetryVisibility = 0;
        int imageAttachRemoveVisibility = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x1 | 0x2 | 0x8: the item was replaced, field 61 changed, or everything was
            // invalidated.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (attachmentPreviewItem != null) {
                        // read attachmentPreviewItem.uploadAttachmentState
                        uploadAttachmentState = attachmentPreviewItem.getUploadAttachmentState();
                    }


                    // A null item or a null state makes all four flags false. The result then has
                    // containers 4, retry and remove GONE and the root VISIBLE.
                    stateUploadingError = uploadAttachmentState == AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR;
                    stateRemoved = uploadAttachmentState == AttachmentPreviewItem.UploadAttachmentState.REMOVED;
                    stateUploading = uploadAttachmentState == AttachmentPreviewItem.UploadAttachmentState.UPLOADING;
                    stateUploaded = uploadAttachmentState == AttachmentPreviewItem.UploadAttachmentState.UPLOADED;

                // Bits from 0x10 up are set only on the local copy to mark which branch was taken;
                // they never reach mDirtyFlags.
                if ((dirtyFlags & 0xbL) != 0) {
                    if (stateUploadingError) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (stateRemoved) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (stateUploading) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                    // Example: UPLOADING gives container 4 VISIBLE, retry GONE and root VISIBLE.
                    // REMOVED gives root GONE, hiding the row whatever its children show.
                    mboundView4Visibility = stateUploading ? View.VISIBLE : View.GONE;
                    imageAttachRetryVisibility = stateUploadingError ? View.VISIBLE : View.GONE;
                    mboundView0Visibility = stateRemoved ? View.GONE : View.VISIBLE;

                if ((dirtyFlags & 0xbL) != 0) {
                    if (stateUploaded) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }


            // 0xd is 0x1 | 0x4 | 0x8: the item was replaced, field 19 changed, or everything was
            // invalidated.
            if ((dirtyFlags & 0xdL) != 0) {

                if (attachmentPreviewItem != null) {
                    // read attachmentPreviewItem.fileAttachment
                    attachmentPreviewItemFileAttachment = attachmentPreviewItem.getFileAttachment();
                }
            }
        }

        if ((dirtyFlags & 0xbL) != 0) {
            // the remove button is shown once the upload has finished or failed
            final boolean removeVisible = stateUploaded || stateUploadingError;
            if (removeVisible) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
            // Example: UPLOADED gives remove VISIBLE while retry and container 4 stay GONE.
            // UPLOADING gives remove GONE.
            imageAttachRemoveVisibility = removeVisible ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xdL) != 0) {

                // getDimension returns the radius in pixels. The call also runs with a null
                // attachment when no item is set.
                BindingAdapters.loadImage(this.imageAttachPreview, attachmentPreviewItemFileAttachment, this.imageAttachPreview.getResources().getDimension(R.dimen.mca_attachment_preview_corner_radius));
        }
        // Listeners are attached only on a full invalidate. They read mAttachmentPreviewItem when
        // tapped, so replacing the item needs no new listeners.
        if ((dirtyFlags & 0x8L) != 0) {

            this.imageAttachRemove.setOnClickListener(mCallback88);
            this.imageAttachRetry.setOnClickListener(mCallback89);
            this.mboundView0.setOnClickListener(mCallback87);
            this.mboundView4.setOnClickListener(mCallback90);
        }
        // This uses the same mask as the computation above, so the default 0 values are never
        // applied without first being computed.
        if ((dirtyFlags & 0xbL) != 0) {

            this.imageAttachRemove.setVisibility(imageAttachRemoveVisibility);
            this.imageAttachRetry.setVisibility(imageAttachRetryVisibility);
            this.mboundView0.setVisibility(mboundView0Visibility);
            this.mboundView4.setVisibility(mboundView4Visibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {


        // Each case reads the field once and skips the call when it is null; a tap before any item
        // is set does nothing.
        switch(sourceId) {
            case 1: {
                final AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                if (attachmentPreviewItem != null) {



                    attachmentPreviewItem.open();
                }
                break;
            }
            case 2: {
                final AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                if (attachmentPreviewItem != null) {



                    attachmentPreviewItem.remove();
                }
                break;
            }
            case 3: {
                final AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                if (attachmentPreviewItem != null) {



                    attachmentPreviewItem.retryUpload();
                }
                break;
            }
            case 4: {
                final AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                if (attachmentPreviewItem != null) {



                    attachmentPreviewItem.cancelUpload();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the same holds for the other no-component overloads
        // below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialAttachmentPreviewItemBinding) DataBindingUtil.<PartialAttachmentPreviewItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_attachment_preview_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container; bind then
        // checks the root tag.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_attachment_preview_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialAttachmentPreviewItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialAttachmentPreviewItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other view fails with a
        // RuntimeException naming the tag it has.
        if (!"layout/partial_attachment_preview_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialAttachmentPreviewItemBinding(bindingComponent, view);
    }
}
