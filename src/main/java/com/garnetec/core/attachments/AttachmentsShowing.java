package com.garnetec.core.attachments;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import javax.annotation.Nullable;

/**
 * An item that shows its attachments as a row of image views (posts, news, messages); the
 * showAttachments binding adapter puts the views into the row.
 */
public interface AttachmentsShowing {

    /**
     * @param parent the row the views go into, used for sizes and the inflater
     * @param flag   a look switch of the implementing item
     * @return the views, or null when there is nothing to show
     */
    @Nullable
    List<View> getAttachImageViews(LinearLayout parent, Boolean flag);
}
