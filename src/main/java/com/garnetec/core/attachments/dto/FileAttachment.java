/*
 * Realm-persisted record of a message attachment keyed by fileId. Transient, non-persisted fields
 * hold upload bytes, a decoded bitmap and a cached type enum. The stored type string is parsed
 * lazily and checked against the fields that type needs, so an attachment missing them reads as
 * unknown. resizeAttachImage decodes the bytes, records the aspect ratio and shrinks the image to
 * fit maxSize, replacing the bytes with a JPEG.
 */
package com.garnetec.core.attachments.dto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnetec.core.utilities.GarnetecLogger;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * Entity bean used for sending and identifying all message attachments
 * */
public class FileAttachment extends RealmObject {

    private static final String TAG = FileAttachment.class.getSimpleName();

    @Ignore
    private static final transient int IMAGE_COMPRESSION_QUALITY = 85;
    /**
     * Name of the primary-key field, for key-based Realm lookups.
     */
    public static String REALM_KEY_TITLE = "fileId";

    /**
     * ID of the file attachment
     * */
    @PrimaryKey
    private String fileId;

    /**
     * Attachment type - photo, document or video
     * Should be the name of one of the {@link FileAttachmentType} values
     * */
    private String type;

    /**
     * URL of the attachment
     * */
    private String url;

    /**
     * Width to height ratio of the image; defaults to about 16:9 for videos
     * */
    private Float imageRatio;

    /**
     * Size of the attachment
     * */
    private Long size;

    /**
     * Name of the attached file
     * */
    private String name;

    @Ignore
    private transient byte[] fileByteArray;
    @Ignore
    private transient Bitmap imageBitmap;

    @Ignore
    private transient FileAttachmentType attachmentType;

    public FileAttachment() {
        this.imageBitmap = null;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public FileAttachmentType getAttachmentType() {
        // An unknown result is recomputed on each call, so once missing fields are filled in, a
        // later call can yield the real type. valueOf throws on a null or unrecognised string,
        // which is logged and mapped to unknown. Example: type "photo" with a null imageRatio
        // gives unknown.
        if (attachmentType == null || attachmentType == FileAttachmentType.unknown) {
            try {
                FileAttachmentType basicType = FileAttachmentType.valueOf(getType());
                this.attachmentType = validateAttachmentFields(basicType);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                this.attachmentType = FileAttachmentType.unknown;
            }
        }
        return this.attachmentType;
    }

    public void setAttachmentType(FileAttachmentType type) {
        this.attachmentType = type;
        // Keeps the cached enum and the persisted string in step.
        setType(this.attachmentType.toString());
    }

    @Nonnull
    public Float getImageRatio() {
        // Fills a missing ratio once: 1.776 (about 16:9) for a valid video, otherwise 0. The value
        // is stored, so later calls keep it. Photo validation reads the field directly, which
        // avoids recursion through this getter.
        if (this.imageRatio == null) {
            this.imageRatio = getAttachmentType() == FileAttachmentType.video ? 1.776f : 0;
        }
        return this.imageRatio;
    }

    public void setImageRatio(Float imageRatio) {
        this.imageRatio = imageRatio;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getFileByteArray() {
        return fileByteArray;
    }

    public void setFileByteArray(byte[] fileByteArray) {
        this.fileByteArray = fileByteArray;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Image for attach will be resized to max size of maxSize pixels
     * @param maxSize - maximal width or height of the image
     */
    public void resizeAttachImage(int maxSize) {
        Bitmap image = null;
        // Null, empty or undecodable bytes leave the object unchanged.
        if (this.getFileByteArray() != null && this.getFileByteArray() .length > 0) {
            image = BitmapFactory.decodeByteArray(this.getFileByteArray() , 0, this.getFileByteArray() .length);
        }

        if (image == null) {
            return;
        }

        // The ratio comes from the original dimensions, before any scaling.
        setImageRatio((float) image.getWidth() / (float) image.getHeight());

        if (image.getWidth() > maxSize || image.getHeight() > maxSize) {
            int newW, newH;
            // The longer side becomes maxSize and the other scales proportionally, truncated by
            // integer division. Example: 4000x3000 with maxSize 1000 gives 1000x750.
            if (image.getWidth() > image.getHeight()) {
                newW = maxSize;
                newH = maxSize * image.getHeight() / image.getWidth();
            } else {
                newW = maxSize * image.getWidth() / image.getHeight();
                newH = maxSize;
            }

            // Scaled without filtering, then re-encoded as JPEG at quality 85, replacing the bytes
            // so they match the bitmap.
            this.imageBitmap = Bitmap.createScaledBitmap(image, newW, newH, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            this.imageBitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION_QUALITY, stream);
            this.setFileByteArray(stream.toByteArray());
        } else {
            // An image already within bounds is kept as decoded, and its bytes are left untouched.
            this.imageBitmap = image;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nonnull
    private FileAttachmentType validateAttachmentFields(FileAttachmentType type) {

        // A photo needs a non-empty fileId and a positive imageRatio, and a video needs a
        // non-empty fileId and url. A document always passes; anything else falls through to
        // unknown.
        switch (type) {
            case photo:
                if (getFileId() != null && !getFileId().isEmpty() && imageRatio != null && imageRatio > 0) {
                    return type;
                }
                break;

            case video:
                if (getFileId() != null && !getFileId().isEmpty() && getUrl() != null && !getUrl().isEmpty()) {
                    return type;
                }
                break;

            case document:
                return type;
        }

        return FileAttachmentType.unknown;
    }

    /**
     * Stored type strings must match these names exactly, since valueOf is case-sensitive.
     */
    public enum FileAttachmentType { photo, document, video, unknown }
}
