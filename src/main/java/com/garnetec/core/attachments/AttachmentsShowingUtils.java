/*
 * Builds the thumbnail views for a message's attachments: a horizontal row of square tiles, each a
 * Fresco drawee that loads its backend image just before it is first drawn and, when tapped, opens
 * a photo viewer or a video player as a modal actor. getSquaresPreview picks attachments by the
 * given positions and hands each tile to getAttachImageView. When the list holds more than
 * maxCount items, it lays a "+N" count over the last tile. One static timestamp, shared by every
 * tile's click listener, debounces taps across all previews.
 */
package com.garnetec.core.attachments;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

public class AttachmentsShowingUtils {

    /**
     * Taps arriving within 600 ms of the last handled tap are ignored.
     */
    private static final int ATTACHMENT_CLICK_DELAY_IN_MILLISECONDS = 600;
    /**
     * Elapsed realtime of the last handled tap, shared by every tile built here rather than kept
     * per view; starting at 0 lets the first tap through once the device has been up longer than
     * the delay.
     */
    private static long lastAttachmentClickTime = 0;

    public static LinearLayout getSquaresPreview(final LinearLayout parent, final List<FileAttachment> fileAttachments, final int attachSize, final Boolean allowRoundedCorners, int... connectedMessagesPositions) {
        // Passing the list size as maxCount means the count overlay never appears, so the 0 text
        // size is never used; an empty positions array yields an empty row.
        return getSquaresPreview(parent, fileAttachments, attachSize, allowRoundedCorners, connectedMessagesPositions, fileAttachments.size(), 0);
    }

    /**
     * Each entry of connectedMessagesPositions must be a valid index into fileAttachments, or get
     * throws. Example: with 5 attachments, positions {0,1,2} and maxCount 3, three tiles are shown
     * and the third carries "+2" plus the localized word.
     */
    public static LinearLayout getSquaresPreview(final LinearLayout parent, final List<FileAttachment> fileAttachments, final int attachSize,
                                                 final Boolean allowRoundedCorners, int[] connectedMessagesPositions, int maxCount, int countTextSize) {
        final LinearLayout result = new LinearLayout(parent.getContext());
        result.setOrientation(LinearLayout.HORIZONTAL);
        result.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int connectionIndex = 0 ; connectionIndex < connectedMessagesPositions.length; connectionIndex++) {
            FileAttachment attachment = fileAttachments.get(connectedMessagesPositions[connectionIndex]);

            // Only tile 0 may round its top-left corner and only tile 1 its top-right, so a
            // two-tile row has rounded outer top corners; a null flag means no rounding.
            View attachImageView = getAttachImageView(parent, fileAttachments, attachment, attachSize, attachSize,
                    connectionIndex == 0 && allowRoundedCorners != null ? allowRoundedCorners : false,
                    connectionIndex == 1 && allowRoundedCorners != null ? allowRoundedCorners : false
            );

            // The overlay goes only on the last tile, and only when the attachments outnumber
            // maxCount.
            if (connectionIndex == connectedMessagesPositions.length - 1 && fileAttachments.size() > maxCount) {
                RelativeLayout attachLayout = new RelativeLayout(parent.getContext());
                LinearLayout.LayoutParams attachLayoutParams = new LinearLayout.LayoutParams(attachSize, attachSize);
                // The wrapper takes both a start and a top margin, even when it is the first tile.
                attachLayoutParams.setMargins(parent.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin),
                        parent.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin), 0, 0);

                attachLayout.setLayoutParams(attachLayoutParams);
                // The tile's LinearLayout params are replaced because it now sits inside a
                // RelativeLayout.
                attachImageView.setLayoutParams(new RelativeLayout.LayoutParams(attachSize, attachSize));
                attachLayout.addView(attachImageView);

                TextView attachCount = new TextView(parent.getContext());
                // The count text fills the whole tile, and because it is added after the image it
                // draws on top of it.
                attachCount.setLayoutParams(new RelativeLayout.LayoutParams(attachSize, attachSize));
                attachCount.setBackgroundColor(parent.getResources().getColor(R.color.mca_attach_count_background_text_color));
                attachCount.setTextColor(parent.getResources().getColor(R.color.mca_attach_count_text_color));
                attachCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
                attachCount.setGravity(Gravity.CENTER);
                attachCount.setTextAppearance(parent.getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);
                // For example, 7 attachments with maxCount 4 give "+3 " followed by the localized
                // word.
                attachCount.setText("+" + (fileAttachments.size() - maxCount) + " "
                        + LocalizationManager.getLocalizedString(MessengerChatActor.class.getSimpleName(), "Photo"));

                attachLayout.addView(attachCount);
                result.addView(attachLayout);
            } else {
                // Later tiles get a start margin to space them apart; the cast relies on
                // getAttachImageView giving photo and video tiles LinearLayout params.
                if (connectionIndex > 0) {
                    ((LinearLayout.LayoutParams) attachImageView.getLayoutParams()).setMarginStart(parent.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin));
                }
                result.addView(attachImageView);
            }
        }

        return result;
    }

    /**
     * processedAttachments is the full list, so the photo viewer can page through all of it.
     * Photos return the drawee itself, videos return it wrapped with a play overlay, and any other
     * type returns null.
     */
    public static View getAttachImageView(final LinearLayout parent, final List<FileAttachment> processedAttachments, final FileAttachment fileAttachment,
                                          final int attachHeight, final int attachWidth, Boolean leftTopRounded, Boolean rightTopRounded) {
        // A grey background, a retry image and a progress spinner show until the image loads.
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(parent.getResources())
                .setBackground(new ColorDrawable(ColorUtils.parseColor("#EBEBEB")))
                .setRetryImage(R.drawable.ic_attach_retry)
                .setProgressBarImage(R.drawable.attach_progress_spinner);

        // Only the top corners can be rounded, to the bubble corner radius; the bottom corners
        // stay square.
        builder.setRoundingParams(new RoundingParams()
                .setCornersRadii(
                        leftTopRounded != null && leftTopRounded ? parent.getResources().getDimensionPixelSize(R.dimen.mca_bubble_corner_radius) : 0,
                        rightTopRounded != null && rightTopRounded ? parent.getResources().getDimensionPixelSize(R.dimen.mca_bubble_corner_radius) : 0,
                        0, 0)
        );

        LinearLayout.LayoutParams attachImageLayoutParams = new LinearLayout.LayoutParams(attachWidth, attachHeight);
        attachImageLayoutParams.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin);

        final SimpleDraweeView simpleDraweeView = new SimpleDraweeView(parent.getContext());
        simpleDraweeView.setLayoutParams(attachImageLayoutParams);
        simpleDraweeView.setHierarchy(builder.build());
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prevent rapid clicking and several views opening
                if (SystemClock.elapsedRealtime() - lastAttachmentClickTime < ATTACHMENT_CLICK_DELAY_IN_MILLISECONDS) {
                    return;
                }
                lastAttachmentClickTime = SystemClock.elapsedRealtime();

                BaseNavigationActor attachmentPlayerActor = null;
                final JsonObject actorConfigParams = new JsonObject();

                // Photos open the viewer with every attachment's id, comma-joined, and a
                // startIndex equal to the tapped file's position. For example, ids a,b,c with b
                // tapped give "a,b,c" and 1. If an id repeats, the last match wins; if none
                // matches, the index stays 0.
                if (fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {
                    List<String> ids = new LinkedList<>();
                    int count = 0;

                    for (int idx = 0; idx < processedAttachments.size(); idx++) {
                        FileAttachment att = processedAttachments.get(idx);
                        ids.add(att.getFileId());
                        if (att.getFileId().equals(fileAttachment.getFileId())) {
                            count = idx;
                        }
                    }

                    actorConfigParams.addProperty("fileIds", TextUtils.join(",", ids));
                    actorConfigParams.addProperty("startIndex", count);

                    attachmentPlayerActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                        setName(PhotoViewerActor.class.getSimpleName());
                        setParamsString(actorConfigParams.toString());
                    }});
                } else if (fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.video) {
                    actorConfigParams.addProperty("url", fileAttachment.getUrl());
                    // YouTube URLs go to the YouTube player and all others to the generic video
                    // player; both receive the url.
                    final String actorName = YouTubeVideoPlayerActor.isYouTubeVideo(fileAttachment.getUrl()) ?
                            YouTubeVideoPlayerActor.class.getSimpleName() : VideoPlayerActor.class.getSimpleName();

                    attachmentPlayerActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                        setName(actorName);
                        setParamsString(actorConfigParams.toString());
                    }});
                }

                // The chosen actor is shown modally over the application's root actor.
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(attachmentPlayerActor);
            }
        });
        // The URI is requested at pre-draw time. Returning false cancels this draw pass and keeps
        // the listener, so it retries on each pass until the backend gives a URI. The listener
        // then removes itself so the image is set only once.
        simpleDraweeView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        Uri imageUri = GarnetecServiceClient.getBackendImageUri(fileAttachment.getFileId(), attachWidth, attachHeight);
                        if (imageUri != null) {
                            simpleDraweeView.setImageURI(imageUri);
                            simpleDraweeView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        return false;
                    }
                });

        // A photo keeps the drawee's own LinearLayout params, including the top margin.
        if (fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {
            return simpleDraweeView;
        } else if (fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.video) {
            RelativeLayout attachLayout = new RelativeLayout(parent.getContext());
            LinearLayout.LayoutParams attachLayoutParams = new LinearLayout.LayoutParams(attachWidth, attachHeight);
            // For video, the wrapper carries the top margin instead, and the drawee gets plain
            // RelativeLayout params.
            attachLayoutParams.setMargins(0, parent.getResources().getDimensionPixelSize(R.dimen.mca_attachment_margin), 0, 0);

            attachLayout.setLayoutParams(attachLayoutParams);
            simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(attachWidth, attachHeight));
            attachLayout.addView(simpleDraweeView);

            ImageView attachPlayImage = new ImageView(parent.getContext());
            attachPlayImage.setLayoutParams(new RelativeLayout.LayoutParams(attachWidth, attachHeight));
            // The play icon is centred on a tinted layer covering the whole tile; it is added
            // after the drawee so it draws above it.
            attachPlayImage.setBackgroundColor(parent.getResources().getColor(R.color.nca_video_attach_background_color));
            attachPlayImage.setScaleType(ImageView.ScaleType.CENTER);
            attachPlayImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.vca_thumbnail_play_icon));

            attachLayout.addView(attachPlayImage);
            return attachLayout;
        }

        // Documents and unknown types get no tile.
        return null;
    }
}
