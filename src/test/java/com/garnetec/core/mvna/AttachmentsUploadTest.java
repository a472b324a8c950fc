/*
 * Walks one picked photo through the upload states of AttachmentsManager. The test calls
 * selectAttachment(2), picks photo.png through SocialFeedTest's helper and waits until the manager
 * holds one uploaded attachment. It then cancels and retries the upload. Finally it removes the
 * item and checks that setting UPLOADED afterwards leaves it REMOVED.
 */
package com.garnetec.core.mvna;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The upload states of a picked photo: uploaded at once, a cancelled upload that can be retried,
 * and removal, after which no late upload result brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsUploadTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void uploadCancelRetryAndRemove() throws Exception {
        AttachmentsManager manager = new AttachmentsManager();
        manager.selectAttachment(2);
        SocialFeedTest.pickPhoto(app, "photo.png");
        // The item must be both listed and uploaded before its file id is read, so both conditions
        // are polled together.
        app.waitUntil(() -> manager.getAttachCount() == 1 && manager.allAttachmentsUploaded());
        AttachmentPreviewItem item = manager.getAttachments().get(0);
        assertNotNull(item.getFileAttachment().getFileId());

        // A retry followed at once by a cancel must end in UPLOADING_ERROR, and the manager then
        // no longer reports all attachments uploaded.
        item.retryUpload();
        item.cancelUpload();
        assertEquals(UploadAttachmentState.UPLOADING_ERROR, item.getUploadAttachmentState());
        assertFalse(manager.allAttachmentsUploaded());
        item.retryUpload();
        app.waitUntil(() -> item.getUploadAttachmentState() == UploadAttachmentState.UPLOADED);

        item.remove();
        assertEquals(0, manager.getAttachCount());
        // A late upload result is stood in for by setting UPLOADED directly; the removed item
        // keeps REMOVED.
        item.setUploadAttachmentState(UploadAttachmentState.UPLOADED);
        assertEquals(UploadAttachmentState.REMOVED, item.getUploadAttachmentState());
    }
}
