/*
 * Realm-persisted news entry that Gson fills from JSON and that exposes derived data through the
 * AttachmentsShowing and CommentingItem interfaces. Many fields arrive as raw strings, so the
 * getters turn the literal text "null", empty text and "[]" into an empty string or null and write
 * that result back into the field. Tag items, joined tag titles, parsed attachments and preview
 * views are built lazily and cached in non-persisted fields. The tag items are looked up through
 * CollectionManager from the JSON id list, and the attachments JSON becomes FileAttachment objects
 * that drive the previews built for a LinearLayout. The primary key is composed from id and
 * collectionName and is recomputed whenever either of them changes through its setter.
 */
package com.garnetec.core.dal.dto;

import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class NewsCatalogItem extends RealmObject implements DataBaseItem<NewsCatalogItem>, AttachmentsShowing, CommentingItem {
    /**
     * Upper bound on preview tiles: with this many images or more, two rows of three small squares
     * are built, and this cap is passed to the last row.
     */
    private static final int MAX_VISIBLE_ATTACHMENTS = 6;
    /**
     * String names equal to the field names declared below.
     */
    public static String DESCRIPTION_FIELD = "description";
    public static String TITLE_FIELD = "title";
    public static String SUBTITLE_FIELD = "subtitle";
    public static String PUBLISHED_AT_FIELD = "publishedAt";

    @Ignore
    private static final String TAG = "NewsCatalogItem";
    /**
     * The literal text "null" is treated by the getters like an absent value.
     */
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    /**
     * An empty JSON array in tagsIds or groupIds also counts as no value.
     */
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";
    // region Fields
    @PrimaryKey
    private String compoundKey;
    /**
     * Combined with collectionName into compoundKey. setId and setCollectionName keep the key in
     * step, but direct field assignment, as Gson does by reflection, needs generateCompoundKey
     * afterwards.
     */
    private String id;
    private String collectionName;
    private String createdAt;
    private String updatedAt;
    private String title;
    private String subtitle;
    private String description;
    private String imageFileId;
    private Integer orderIndex;
    /**
     * Cached comma-joined tag titles built by getTagTitles, not persisted.
     */
    @Ignore
    private String tagTitles;
    /**
     * Stored as one string, which getTags later parses as a JSON array of tag ids.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    /**
     * Indexed in Realm so that queries filtering on this field can use the index.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;
    private String publishedAt;
    private String externParams;
    private Boolean isCommentsUnavailable;

    private String titleNormalized;
    private String subtitleNormalized;
    private String descriptionNormalized;

    private String attachments;

    /**
     * The lazy caches below are not persisted and are filled on first use. Once filled, they stay
     * as they are even if tagsIds or attachments change.
     */
    @Ignore
    private List<TagItem> tags;
    @Ignore
    private transient List<View> attachImageViews;
    // endregion

    @Ignore
    private transient List<FileAttachment> attachmentsList;

    /**
     * Starts empty from the constructor. It is filled lazily by getExternParamsMap or right away
     * by setExternParams.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;

    /**
     * Creates the transient containers. getAttachImageViews later appends its built views to
     * attachImageViews.
     */
    public NewsCatalogItem() {
        externParamsMap = new HashMap<>();
        attachImageViews = new LinkedList<>();
    }

    @Nonnull
    public String getCompoundKey() {
        return compoundKey;
    }

    @Nonnull
    public String getExternParams() {
        return externParams;
    }

    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    /**
     * Needed when id and collectionName were assigned without their setters, such as by Gson
     * deserialization.
     */
    public void generateCompoundKey() {
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        // Refreshes the parsed map at once so that it matches the new raw value.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Nonnull
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCompoundKey(@Nonnull String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    public void setId(@Nonnull String id) {
        this.id = id;
        // If collectionName is still unset, the key is computed with null. Setting the collection
        // name later recomputes it, so the call order does not change the final key.
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Nonnull
    public String getCollectionName() {
        return collectionName;
    }

    @Nonnull
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is taken as not yet parsed, so an item whose params yield no entries is
        // parsed again on every call.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Nonnull
    public String getTitle() {
        // Replaces null or the text "null" with an empty string and stores it, so later reads skip
        // the check. getSubtitle, getDescription and getPublishedAt follow the same rule.
        if (title == null || title.equals(STRING_NULL_VALUE)) {
            title = "";
        }
        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    @Nonnull
    public String getSubtitle() {
        if (subtitle == null || subtitle.equals(STRING_NULL_VALUE)) {
            subtitle = "";
        }
        return subtitle;
    }

    public void setSubtitle(@Nonnull String subtitle) {
        this.subtitle = subtitle;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Unlike getPublishedAtDate, there is no empty-string guard, and the raw value goes
        // straight to the parser.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nonnull
    public String getDescription() {
        if (description == null || description.equals(STRING_NULL_VALUE)) {
            description = "";
        }
        return description;
    }

    public void setDescription(@Nonnull String description) {
        this.description = description;
    }

    @Nullable
    public String getImageFileId() {
        // Here the text "null" becomes a real null rather than an empty string, so callers test
        // for null to detect a missing image.
        if (imageFileId != null && imageFileId.equals(STRING_NULL_VALUE)) {
            imageFileId = null;
        }
        return imageFileId;
    }

    public void setImageFileId(@Nonnull String imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Nullable
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Nullable
    public String getTagsIds() {
        // Turns "null", "" and "[]" into null and stores it. For example, "[]" yields null, so
        // getTags returns null without running a query.
        if (tagsIds != null && (tagsIds.equals(STRING_NULL_VALUE) || tagsIds.isEmpty() || tagsIds.equals(STRING_EMPTY_ARRAY))) {
            tagsIds = null;
        }
        return tagsIds;
    }

    @Nullable
    public List<TagItem> getTags() {
        // A cached list is returned as it is. A null result is not cached, so items without tags
        // repeat these checks on each call.
        if (tags != null) {
            return tags;
        }
        if (getTagsIds() == null) {
            return null;
        }
        // Parses the id string as a JSON array. For example, ["b","a"] gives the list b, a, whose
        // positions drive the sort below.
        final ArrayList<String> tagsIdsList = new Gson().fromJson(getTagsIds(), new TypeToken<ArrayList<String>>() {
        }.getType());
        // An array with no elements but different spacing, such as "[ ]", passes the text check
        // above and is caught here.
        if (tagsIdsList.isEmpty()) return null;
        // Looks up every TagItem whose id is in the list, through this item's collection name and
        // its tagsIds reference field.
        WhereQuery query = new WhereQuery().in("id", tagsIdsList.toArray(new String[0]));
        tags = CollectionManager.getRefCollectionItems(TagItem.class, getCollectionName(), "tagsIds", query);
        if (tags != null && tags.size() > 1) {
            // keep the order in which the ids are listed
            Collections.sort(tags, new Comparator<TagItem>() {
                @Override
                public int compare(TagItem o1, TagItem o2) {
                    // Orders tags by their position in tagsIdsList, so for ids b, a the tag b
                    // comes first. An id missing from the list has index -1 and sorts before the
                    // others.
                    if (tagsIdsList.indexOf(o1.getId()) < tagsIdsList.indexOf(o2.getId())) {
                        return -1;
                    } else
                        return 1;
                }
            });
        }
        return tags;
    }

    @Nullable
    public String getTagTitles() {
        // Built once from getTags, skipping tags with empty titles. For the titles Sport, empty
        // and City, the result is "Sport, City". If every title is empty, the field stays null and
        // is rebuilt on the next call.
        if (tagTitles == null) {
            if (getTags() == null) {
                return null;
            }
            for (TagItem item : getTags()) {
                if (!item.getTitle().isEmpty()) {
                    if (tagTitles == null) {
                        tagTitles = item.getTitle();
                    } else {
                        tagTitles = tagTitles.concat(", ").concat(item.getTitle());
                    }
                }
            }
        }
        return tagTitles;
    }

    public void setTagsIds(@Nonnull String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Nullable
    public String getGroupIds() {
        // Same normalisation as getTagsIds.
        if (groupIds != null && (groupIds.equals(STRING_NULL_VALUE) || groupIds.isEmpty() || groupIds.equals(STRING_EMPTY_ARRAY))) {
            groupIds = null;
        }
        return groupIds;
    }

    public void setGroupIds(@Nonnull String groupIds) {
        this.groupIds = groupIds;
    }

    @Nonnull
    public String getPublishedAt() {
        if (publishedAt == null || publishedAt.equals(STRING_NULL_VALUE)) {
            publishedAt = "";
        }
        return publishedAt;
    }

    public void setPublishedAt(@Nonnull String publishedAt) {
        this.publishedAt = publishedAt;
    }

    @Nullable
    public Date getPublishedAtDate() {
        // Empty text returns null without parsing. This includes a stored null or "null", which
        // getPublishedAt turns into an empty string.
        if (getPublishedAt().isEmpty()) {
            return null;
        }
        return DateUtils.parseDate(getPublishedAt());
    }


    public String getTitleNormalized() {
        return titleNormalized;
    }

    public void setTitleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    public String getSubtitleNormalized() {
        return subtitleNormalized;
    }

    public void setSubtitleNormalized(String subtitleNormalized) {
        this.subtitleNormalized = subtitleNormalized;
    }

    public String getDescriptionNormalized() {
        return descriptionNormalized;
    }

    public void setDescriptionNormalized(String descriptionNormalized) {
        this.descriptionNormalized = descriptionNormalized;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    @Nonnull
    public List<FileAttachment> getAttachmentsList() {
        // Parses the attachments JSON once. A null string, a parse failure (which is logged) or a
        // null result all give an empty list. That empty list is cached too, so the JSON is not
        // parsed again.
        if (attachmentsList == null) {
            List<FileAttachment> list = null;
            try {
                list = new Gson().fromJson(getAttachments(), new TypeToken<List<FileAttachment>>() {
                }.getType());
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

            attachmentsList = list == null ? new LinkedList<FileAttachment>() : list;
        }
        return attachmentsList;
    }

    public boolean getShowAttachments() {
        // True when at least one attachment was parsed, of any type, even if none qualifies for an
        // image preview.
        return !getAttachmentsList().isEmpty();
    }

    @Nullable
    @Override
    public List<View> getAttachImageViews(LinearLayout attachments, Boolean roundedCorners) {
        // Built views are cached on the item. Only the first call that produces views uses its
        // layout and roundedCorners values; later calls return the same View objects. A null return
        // leaves the cache empty, so the next call tries again.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        }
        List<FileAttachment> attachmentsList = getAttachmentsList();
        if (attachmentsList != null && !attachmentsList.isEmpty()) {
            // Keeps photos, and videos that have a non-empty url. Either kind also needs a
            // non-empty fileId to be shown.
            List<FileAttachment> imageAttachmentsList = ListUtils.select(attachmentsList, new Predicate<FileAttachment>() {
                @Override
                public boolean evaluate(FileAttachment attachment) {
                    return (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo ||
                            (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.video && attachment.getUrl() != null && !attachment.getUrl().isEmpty()))
                            && attachment.getFileId() != null && !attachment.getFileId().isEmpty();

                }
            });
            // With nothing previewable, null is returned and the cache stays empty.
            if (imageAttachmentsList.size() == 0) {
                return null;
            }
            // A single image fills the landscape width. For a landscape or square ratio, the
            // height becomes width divided by ratio when that does not exceed the max height. For
            // example, width 600 and ratio 1.5 give 400. Portraits, with a ratio below 1, keep the
            // max height.
            if (imageAttachmentsList.size() == 1) {
                int attachWidth = attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                int attachHeight = attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_max_height);
                if (imageAttachmentsList.get(0).getImageRatio() >= 1) {
                    int height = (int) ((float) attachWidth / imageAttachmentsList.get(0).getImageRatio());
                    if (height <= attachHeight) {
                        attachHeight = height;
                    }
                }
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(attachments, imageAttachmentsList,
                        imageAttachmentsList.get(0), attachHeight, attachWidth, roundedCorners, roundedCorners));
            } else if (imageAttachmentsList.size() == 2) {
                // Two images become one row of medium squares for indexes 0 and 1.
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                        attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size), roundedCorners, new int[]{0, 1}));

            } else if (imageAttachmentsList.size() == 3 || imageAttachmentsList.size() == 4) {
                // Three or four images: the first becomes a landscape tile, and the rest follow as
                // a row of two medium squares or three small squares.
                int landscapeWidth = attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                int landscapeHeight = attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_height);
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(attachments, imageAttachmentsList,
                        imageAttachmentsList.get(0), landscapeHeight, landscapeWidth, roundedCorners, roundedCorners));
                if (imageAttachmentsList.size() == 3) {
                    // Only the first row receives roundedCorners; the rows after it always pass
                    // false.
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                            attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size), false, new int[]{1, 2}));
                } else {
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                            attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{1, 2, 3}));
                }
            } else {
                // Exactly five images reach this branch: two medium squares, then small squares
                // for indexes 2 to 4.
                if (imageAttachmentsList.size() < MAX_VISIBLE_ATTACHMENTS) {
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                            attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size), roundedCorners, new int[]{0, 1}));
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                            attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{2, 3, 4}));
                } else {
                    // Six or more images: two rows of three small squares cover indexes 0 to 5.
                    // Any image past the sixth gets no tile of its own, and the last row also
                    // receives the cap and a text-size dimension.
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                            attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{0, 1, 2}));
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachments, imageAttachmentsList,
                            attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{3, 4, 5},
                            MAX_VISIBLE_ATTACHMENTS, attachments.getResources().getDimensionPixelSize(R.dimen.sfa_attach_count_textSize)));
                }

            }
            // The same list object is returned here and by every later call.
            return attachImageViews;
        } else {
            return null;
        }
    }

    @Override
    public boolean getIsCommentsUnavailable() {
        // A missing flag means comments are available.
        if (isCommentsUnavailable == null) {
            return false;
        }
        return isCommentsUnavailable;
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @Nonnull
    @Override
    public NewsCatalogItem getAsRealmObject() {
        // The item is itself a RealmObject, so no conversion is needed.
        return this;
    }
}
