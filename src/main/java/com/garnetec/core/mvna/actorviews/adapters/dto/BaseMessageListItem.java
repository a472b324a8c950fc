/*
 * List item that wraps a MessageItem, derives its display time and builds the preview views for
 * the message's photo attachments. getTime formats the message's creation time as hours and
 * minutes once and caches it. getAttachImageViews keeps only photos that have a file id, picks a
 * layout by how many there are, and asks AttachmentsShowingUtils to create the views. The built
 * views are stored and returned again on later calls, so the layout is worked out once per item.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;
import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class BaseMessageListItem extends BaseListItem implements AttachmentsShowing {

    private static final String TAG = "BaseMessageListItem";
    /**
     * At five or more photos the fixed five-index layout is used, and this count is also passed
     * along with a count text size.
     */
    private static final int MAX_VISIBLE_ATTACHMENTS = 5;

    private MessageItem messageItem;
    private String time;
    /**
     * Cache of built views: once it is non-empty, getAttachImageViews returns it unchanged, even
     * when called with a different root layout or local flag.
     */
    private List<View> attachImageViews = new LinkedList<>();

    public MessageItem getMessageItem() {
        return messageItem;
    }

    @Bindable
    public String getTime() {
        // An empty string counts as unset, so after setTime("") the next read recomputes the time
        // from the message.
        if (time == null || time.isEmpty()){
            time = parseTime(null);
        }
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        notifyPropertyChanged(BR.time);
    }

    @Nullable
    protected String parseTime(String messageItemTime){
        if (messageItemTime == null || messageItemTime.isEmpty()){
            MessageItem interestingMessage = getMessageItem();
            if (interestingMessage == null || interestingMessage.getCreatedAt().isEmpty()) return null;
            messageItemTime = interestingMessage.getCreatedAt();
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        return timeFormat.format(DateUtils.parseDate(messageItemTime));
    }


    @Bindable
    public List<FileAttachment> getAttachments() {
        // Returns null rather than an empty list when there is nothing to show, so callers need
        // only one null check.
        if (getMessageItem() != null && getMessageItem().getAttachments() != null && !getMessageItem().getAttachments().isEmpty()){
            return getMessageItem().getAttachments();
        }
        return null;
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(LinearLayout rootLayout, Boolean isLocalAttachments) {
        if (attachImageViews != null && attachImageViews.size() > 0){
            return attachImageViews;
        }
        List<FileAttachment> mainPhotos = getAttachments();
        if (mainPhotos == null || mainPhotos.isEmpty()) return null;
        // Only photo attachments with a non-empty file id count toward the layout; other
        // attachment types are left out of the previews.
        List<FileAttachment> filteredMainPhotos = ListUtils.select(mainPhotos, new Predicate<FileAttachment>() {
            @Override
            public boolean evaluate(FileAttachment fileAttachment) {
                return fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo && fileAttachment.getFileId() != null && !fileAttachment.getFileId().isEmpty();
            }
        });
        if (filteredMainPhotos.size() == 1){
            int maxHeight = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_max_height);
            int maxWidth = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_width);
            int minWidth = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_min_width);
            int minHeight = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_min_height);

            int imageHeight = maxHeight;
            int imageWidth = maxWidth;

            // A ratio of at least 1 (square or wider) keeps the full landscape width and derives
            // the height, clamped to the min and max height: with width 300 and ratio 1.5 the
            // height is 200. A taller photo keeps the max height and derives the width, clamped to
            // the min and max width, so a ratio of 0 ends at minWidth.
            if (filteredMainPhotos.get(0).getImageRatio() >= 1){
                imageHeight = (int)(imageWidth / filteredMainPhotos.get(0).getImageRatio());
                if (imageHeight > maxHeight){
                    imageHeight = maxHeight;
                }else if (imageHeight < minHeight){
                    imageHeight = minHeight;
                }
            }else {
                imageWidth = (int)(imageHeight * filteredMainPhotos.get(0).getImageRatio());
                if (imageWidth > maxWidth){
                    imageWidth = maxWidth;
                }else if (imageWidth < minWidth){
                    imageWidth = minWidth;
                }
            }

            // isLocalAttachments is passed for both of the last two flags of the first view.
            attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(rootLayout, filteredMainPhotos, filteredMainPhotos.get(0), imageHeight, imageWidth, isLocalAttachments,isLocalAttachments));
        }else if (filteredMainPhotos.size() == 2){
            // If either photo is square or taller than wide, both go side by side as medium
            // squares in one view. Only when both are wider than tall are they shown as two
            // separate landscape-size views.
            if (filteredMainPhotos.get(0).getImageRatio() <= 1 || filteredMainPhotos.get(1).getImageRatio() <= 1){
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(rootLayout, filteredMainPhotos, rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_medium_square_size), isLocalAttachments, 0, 1));
            }else {
                int imageWidth = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_width);
                int imageHeight = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_height);
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(rootLayout, filteredMainPhotos, filteredMainPhotos.get(0), imageHeight, imageWidth, isLocalAttachments, isLocalAttachments));
                // The second view always gets false for both flags, whatever isLocalAttachments
                // is.
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(rootLayout, filteredMainPhotos, filteredMainPhotos.get(1), imageHeight, imageWidth, false, false));
            }

        }else if (filteredMainPhotos.size() < MAX_VISIBLE_ATTACHMENTS && filteredMainPhotos.size() > 0){
            // Three or four photos: the first is shown large, as a big square when its ratio is at
            // most 1 and at landscape size otherwise. The rest share one strip: indices 1 and 2 as
            // medium squares for three photos, or 1 to 3 as small squares for four.
            int imageWidth;
            int imageHeight;
            if (filteredMainPhotos.get(0).getImageRatio() <= 1){
                imageWidth = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_big_square_size);
                imageHeight = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_big_square_size);
            }else {
                imageWidth = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_width);
                imageHeight = rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_height);
            }
            attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(rootLayout, filteredMainPhotos, filteredMainPhotos.get(0), imageHeight, imageWidth, isLocalAttachments, isLocalAttachments));
            if (filteredMainPhotos.size() == 3){
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(rootLayout, filteredMainPhotos, rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_medium_square_size), false, 1, 2));
            }else {
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(rootLayout, filteredMainPhotos, rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_small_square_size), false, 1, 2, 3));
            }
        }else if (filteredMainPhotos.size() >= MAX_VISIBLE_ATTACHMENTS){
            // Five or more photos: indices 0 and 1 become medium squares, then 2 to 4 become small
            // squares. Photos past index 4 get no views of their own.
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(rootLayout, filteredMainPhotos, rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_medium_square_size), isLocalAttachments, 0, 1));
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(rootLayout, filteredMainPhotos, rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_small_square_size), false, new int[]{2, 3, 4}, MAX_VISIBLE_ATTACHMENTS, rootLayout.getResources().getDimensionPixelSize(R.dimen.mca_attach_count_textSize)));
        }
        // If filtering left no photos, no branch runs and the empty list is returned, so the next
        // call tries to build the views again.
        return attachImageViews;
    }

    @Nullable
    public String getMessageId() {
        if (getMessageItem() != null){
            return getMessageItem().getId();
        }
        return null;
    }

    /**
     * Only the reference is stored; the cached time and attachment views are kept as they are, not
     * rebuilt for the new message.
     */
    public void setMessageItem(MessageItem item) {
        this.messageItem = item;
    }
}
