/*
 * A Realm-persisted social feed post that keeps its data as strings and builds derived values when
 * they are asked for. Its identity is a compound primary key made from id and collection name, and
 * each setter of either part rebuilds it. Attachments are stored as a JSON string, which is parsed
 * lazily into FileAttachment objects with Gson; the photo attachments are then laid out as preview
 * rows of views according to how many there are. The parsed list, the built views and the parsed
 * creation date are cached in ignored transient fields, and the text and group id getters replace
 * placeholder strings and write the cleaned value back.
 */
package com.garnetec.core.dal.dto;

import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.mvna.interfaces.AuthorNameShowing;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

@SuppressWarnings({"unused", "SameParameterValue"})
public class SocialFeedPostItem extends RealmObject implements DataBaseItem<SocialFeedPostItem>, AttachmentsShowing, AuthorNameShowing, CommentingItem,
        com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxyInterface {
    // Field names as strings; TEXT_FIELD and ATTACHMENTS_FIELD match the persisted text and
    // attachments fields below.
    public static String TEXT_FIELD = "text";

    public static String ATTACHMENTS_FIELD = "attachments";
	public static String CONFIRENCES_IDS_FIELD = "conferencesIds";
    private static final String LOCALIZATION_READ_MORE_BUTTON_KEY = "ReadMoreButton";

    @Ignore private static final String TAG = SocialFeedPostItem.class.getSimpleName();
    // Literal placeholders that getText and getGroupIds treat as having no value.
    @Ignore private static final String STRING_NULL_VALUE = "null";
    @Ignore private static final String STRING_EMPTY_ARRAY = "[]";
    // Built from id and collectionName by DataBaseItemsUtils; setId, setCollectionName and
    // generateCompoundKey keep it in step with those two fields.
    @PrimaryKey
    private String compoundKey;

    private String collectionName;
    private String externParams;
    private String id;
    private String createdAt;
    private String updatedAt;
    private String text;
    // Read from JSON through ArrayStringDeserializer and indexed for queries; it may hold a
    // placeholder until getGroupIds turns that into null.
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds; // may be null
    // Boxed so that a missing value stays null; getIsCommentsUnavailable reads null as false.
    private Boolean isCommentsUnavailable;
    private String textNormalized;
    // A JSON array of FileAttachment objects, parsed on demand by getAttachmentsList.
    private String attachments;




    private Integer ownerId;
    // Photo count at and above which the preview shows two rows of three, with this value passed
    // on for the second row.
    private static final int MAX_VISIBLE_ATTACHMENTS = 6;
    // The @Ignore fields below are not persisted by Realm; attachmentsList, attachImageViews and
    // createdAtDate hold results computed on first use.
    @Ignore private transient List<FileAttachment> attachmentsList;
    @Ignore private transient List<View> attachImageViews;
    @Ignore private transient String authorName;
    @Ignore private transient UserProfileItem authorProfile;
    @Ignore private transient boolean isOwner;
    @Ignore private transient String readMoreText;
    @Ignore private transient boolean showAttachments;
    @Ignore private transient Date createdAtDate;
    @Ignore private transient HashMap<String, String> externParamsMap;

    // If the instance is a Realm proxy, its object context is injected first; the map and the view
    // list are then created, so getExternParamsMap and getAttachImageViews can call methods on
    // them without a null check failing.
    public SocialFeedPostItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
        attachImageViews = new LinkedList<>();
    }

    @Nonnull
    @Override
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParams) {
        this.externParamsMap = externParams;
    }

    @Override
    public void generateCompoundKey() {
        // Rebuilds the key from the current id and collectionName, for callers that set those
        // fields without going through setId or setCollectionName.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        realmSet$externParams(externParams);
        // Rebuilds externParamsMap from the new string so the map and the raw value match.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // The key is recomputed here and in setId, so it reflects both parts whichever is set
        // last; until both are set, it is built with the other part still unset.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }


    public void setCompoundKey(@Nonnull String compoundKey) {
        realmSet$compoundKey(compoundKey);
    }

    @Nonnull
    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }


    @Nonnull
    @Override
    public String getCollectionName() {
        return realmGet$collectionName();
    }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is taken to mean not yet filled, so updateExternParamsMap is called again
        // on every call for as long as the map stays empty.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    @Nonnull
    public String getText() {
        // A null or the literal "null" is stored back as "", so callers always get a non-null
        // string.
        if (realmGet$text() == null || realmGet$text().equals(STRING_NULL_VALUE)) {
            realmSet$text("");
        }
        return realmGet$text();
    }

    public void setText(@Nonnull String text) {
        realmSet$text(text);
    }

    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nullable
    public Date getCreatedAtDate() {
        // The first successful parse is cached, and later calls return it.
        if (createdAtDate != null) {
            return createdAtDate;
        }
        // Parsing is skipped for an empty string; a parse failure is logged at info level and
        // leaves the cache null, so the next call tries again.
        if (!getCreatedAt().isEmpty()) {
            try {
                createdAtDate = DateUtils.parseDate(getCreatedAt());
            } catch (Exception e) {
                GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
            }
        }
        return createdAtDate;
    }

    @Nullable
    public String getGroupIds() {
        // "null", "" and "[]" are all written back as null, so callers test only for null to mean
        // no groups.
        if (realmGet$groupIds() != null &&
                (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            realmSet$groupIds(null);
        }
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    public String getTextNormalized() {
        return realmGet$textNormalized();
    }

    public void setTextNormalized(String textNormalized) {
        realmSet$textNormalized(textNormalized);
    }

	public String getAttachments() {
		return realmGet$attachments();
	}

	public void setAttachments(String attachments) {
		realmSet$attachments(attachments);
	}

    public Integer getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(Integer ownerId) {
        realmSet$ownerId(ownerId);
    }

    public UserProfileItem getAuthorProfile() {
        // Looked up by ownerId in UserProfileManager on every call instead of being stored on the
        // post.
        return UserProfileManager.getInstance().getUserProfile(getOwnerId());
    }

    public @Nonnull List<FileAttachment> getAttachmentsList() {
        // Parsed once and cached. A Gson failure is logged, and both that and a null result (for
        // example from a null attachments string) give an empty list, so this never returns null.
        if (attachmentsList == null) {
            List<FileAttachment> attachments = null;
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<FileAttachment>>() {}.getType();
                attachments = gson.fromJson(getAttachments(), listType);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
            attachmentsList = (attachments != null) ? attachments : new LinkedList<FileAttachment>();
        }
        return attachmentsList;
    }

    public boolean getShowAttachments() {
        return !getAttachmentsList().isEmpty();
    }

    @Nullable
    @Override
    public List<View> getAttachImageViews(final LinearLayout parent, Boolean withErrorColor) {
        // Views built once are returned on every later call, whatever parent or withErrorColor is
        // passed.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        } else {
            List<FileAttachment> attachments = getAttachmentsList();
            if (attachments != null && !attachments.isEmpty()) {
                // Only photo attachments with a non-empty file id are laid out; other attachment
                // types never appear in the preview.
                List<FileAttachment> images = ListUtils.select(attachments, new Predicate<FileAttachment>() {
                    @Override
                    public boolean evaluate(FileAttachment object) {
                        return object.getAttachmentType() == FileAttachment.FileAttachmentType.photo && object.getFileId() != null && !object.getFileId().isEmpty();
                    }
                });

                // No views are built or cached here, so a later call filters the attachments
                // again.
                if (images.size() == 0) {
                    return null;
                }

                // A single photo is shown at the landscape width, with its height taken from the
                // image ratio.
                if (images.size() == 1)
                {
                	int width;
					int height = width = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
					int maxHeight = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_max_height);
					// For a landscape or square image, the height follows the ratio: a width of
					// 300 and a ratio of 1.5 give 200, cut down to maxHeight if taller. A portrait
					// image takes maxHeight.
					if (images.get(0).getImageRatio() >= 1) {
						height = (int) (width / images.get(0).getImageRatio());
						if (height > maxHeight) {
							height  = maxHeight;
						}
					} else {
						height = maxHeight;
					}
					attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parent, images, images.get(0), height, width, withErrorColor, withErrorColor));
				}
                else if (images.size() == 2)
                {
                    // Two photos: one row of two medium squares, indices 0 and 1.
                    int attachSize = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, withErrorColor, new int[]{0,1}));
                }
                else if (images.size() == 3 || images.size() == 4)
                {
					// Three or four photos: the first one large at landscape size, then the rest
					// in one row, as two medium squares or three small ones; rows after the first
					// pass false for withErrorColor.
					int width = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
					int height = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_height);
                    attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parent, images, images.get(0), height, width, withErrorColor, withErrorColor));
                    if (images.size() == 3) {
                        int attachSize = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, false, new int[]{1,2}));
                    } else {
                        int attachSize = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, false, new int[]{1, 2, 3}));
                    }
                }
                else if (images.size() >= MAX_VISIBLE_ATTACHMENTS)
                {
                    // Six or more photos: two rows of three small squares covering indices 0 to 5;
                    // the second row also receives MAX_VISIBLE_ATTACHMENTS and the count text
                    // size.
                    int attachSize = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, false, new int[] { 0, 1, 2 }));
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, false, new int[] { 3, 4, 5 }, MAX_VISIBLE_ATTACHMENTS, parent.getResources().getDimensionPixelSize(R.dimen.sfa_attach_count_textSize)));
                }
                else
                {
                    // Only a count of five reaches this branch: a row of two medium squares, then
                    // a row of three small ones.
                    int attachSize = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, withErrorColor, new int[]{0,1}));
                    attachSize = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, images, attachSize, false, new int[]{2,3,4}));
                }
                return attachImageViews;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getAuthorName() {
        return authorName;
    }

    @Override
    public void setAuthorName(String name) {
        authorName = name;
    }

    @Nullable
    @Override
    public Integer getAuthorId() {
        return getOwnerId();
    }

    public boolean isOwner () {
        // True only when authentication is initialized, ownerId is set and ownerId equals the
        // signed-in user's id; otherwise false.
        return AuthenticationManager.isInitialized() && getOwnerId() != null &&
                getOwnerId().equals(AuthenticationManager.getInstance().getUserId());
    }

    public String getReadMoreText() {
        // Looked up through LocalizationManager under SocialFeedActor's strings on every call; the
        // readMoreText field is not used.
        return LocalizationManager.getClassLocalizedString(SocialFeedActor.class, new String[] {LOCALIZATION_READ_MORE_BUTTON_KEY});
    }

    @Override
    public boolean getIsCommentsUnavailable() {
        if (realmGet$isCommentsUnavailable() == null) {
            return false;
        } else {
            return realmGet$isCommentsUnavailable();
        }
    }

    public void setIsCommentsUnavailable(Boolean value) {
        realmSet$isCommentsUnavailable(value);
    }

    @Nonnull
    @Override
    public SocialFeedPostItem getAsRealmObject() {
        // The entity is itself the Realm object, so it returns itself.
        return this;
    }

    // The public getters and setters reach every persisted field through these realmGet$ and
    // realmSet$ accessors; on this class they just read and write the backing fields.
    @Override
    public String realmGet$attachments() {
        return attachments;
    }

    @Override
    public String realmGet$collectionName() {
        return collectionName;
    }

    @Override
    public String realmGet$compoundKey() {
        return compoundKey;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$externParams() {
        return externParams;
    }

    @Override
    public String realmGet$groupIds() {
        return groupIds;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isCommentsUnavailable() {
        return isCommentsUnavailable;
    }

    @Override
    public Integer realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$textNormalized() {
        return textNormalized;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$attachments(String attachments) {
        this.attachments = attachments;
    }

    @Override
    public void realmSet$collectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public void realmSet$compoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$externParams(String externParams) {
        this.externParams = externParams;
    }

    @Override
    public void realmSet$groupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @Override
    public void realmSet$ownerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$textNormalized(String textNormalized) {
        this.textNormalized = textNormalized;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
