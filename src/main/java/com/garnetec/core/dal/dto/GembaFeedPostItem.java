/*
 * Represents a feed post that is stored in Realm and also serves directly as a UI model. Persisted
 * fields are read and written through the realmGet$/realmSet$ methods, and a RealmObjectProxy
 * subclass can override these. The @Ignore transient fields act as per-instance caches: the parsed
 * attachment list, the built preview views, the parsed creation date and the formatted date
 * string. setId and setCollectionName rebuild the compound primary key from the id and the
 * collection name. Text getters turn null or the string "null" into an empty string and write that
 * value back. getAttachImageViews picks a preview layout from the number of photo attachments.
 */
package com.garnetec.core.dal.dto;

import android.databinding.ObservableField;
import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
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
import io.realm.com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class GembaFeedPostItem extends RealmObject implements DataBaseItem<GembaFeedPostItem>
        , AttachmentsShowing, AuthorNameShowing, CommentingItem,
        com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxyInterface {

    /**
     * Photo count at which getAttachImageViews switches to two rows of three small squares. This
     * limit is also passed to the last row; five photos still use the mixed layout.
     */
    private static final int MAX_VISIBLE_ATTACHMENTS = 6;
    /**
     * String names of persisted fields, kept equal to the field declarations below so that code
     * can refer to them by name.
     */
    public static String ATTACHMENTS_FIELD = "attachments";
    /**
     * Not persisted. The constructor's override makes get() return false rather than null until
     * changeShowAll sets a value, so bindings always see a boolean.
     */
    @Ignore
    public final ObservableField<Boolean> showAll;
    public static String TITLE_FIELD = "title";
    public static String AREA_FIELD = "area";
    public static String DATE_FIELD = "date";
    public static String TASK_FIELD = "task";
    public static String REPORT_FIELD = "report";
    public static String CONFIRENCES_IDS_FIELD = "conferencesIds";
    /**
     * Primary key derived from id and collectionName through
     * DataBaseItemsUtils.getCompoundKeyValue. It is recomputed whenever either of those two fields
     * changes through its setter.
     */
    @PrimaryKey
    private String compoundKey;
    private String id;
    private String collectionName;
    /**
     * createdAt and updatedAt are kept as strings and parsed on demand by DateUtils.parseDate.
     */
    private String createdAt;
    private String updatedAt;
    private String externParams;
    /**
     * Map form of externParams. The constructor creates it empty, and getExternParamsMap asks
     * DataBaseItemsUtils to refill it whenever it is still empty.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    private Integer ownerId;
    /**
     * JSON text of a FileAttachment list, parsed by getAttachmentsList.
     */
    private String attachments;
    /**
     * Parsed form of attachments. Once set, it is kept for the life of this instance, and
     * setAttachments does not reset it.
     */
    @Ignore
    private transient List<FileAttachment> attachmentsList;
    @Ignore
    private transient boolean showAttachments;
    /**
     * Stored as one indexed string. Gson reads it through ArrayStringDeserializer, and getGroupIds
     * maps the values "null", "" and "[]" to null.
     */
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    @Ignore
    private transient UserProfileItem authorProfile;
    @Ignore
    private transient boolean isOwner;
    @Ignore
    private transient String readMoreText;
    /**
     * Cache for getCreatedAtDate. It stays null when createdAt is empty or fails to parse, so
     * those cases are tried again on the next call.
     */
    @Ignore
    private transient Date createdAtDate;
    /**
     * Not persisted and not derived here; it holds only what setAuthorName was last given.
     */
    @Ignore
    private transient String authorName;
    /**
     * Boxed so a missing value can be stored; getIsCommentsUnavailable reads null as false.
     */
    private Boolean isCommentsUnavailable;
    /**
     * Preview views built by getAttachImageViews and returned as they are on later calls.
     */
    @Ignore
    private transient List<View> attachImageViews;
    private String title;
    /**
     * titleNormalized and areaNormalized are stored next to title and area but only ever written
     * through their own setters.
     */
    private String titleNormalized;
    private String area;
    private String areaNormalized;
    private Date date;
    /**
     * Cache for getDateString, cleared by setDate.
     */
    @Ignore
    private transient String dateString;
    private String task;
    private String report;

    public GembaFeedPostItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
        attachImageViews = new LinkedList<>();
        // Anonymous subclass that turns an unset (null) value into false.
        showAll = new ObservableField<Boolean>() {
            @Nullable
            @Override
            public Boolean get() {
                Boolean b = super.get();
                if (b == null) {
                    return false;
                }
                return b;
            }
        };
    }

    @Nonnull
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> map) {
        // Replaces the cached map reference only; the externParams string is left unchanged, so
        // the two can differ afterwards.
        externParamsMap = map;
    }

    @Override
    public void generateCompoundKey() {
        // Recomputes the key from the current id and collection name. This is needed when those
        // fields were filled without setId or setCollectionName, for example by Gson, which writes
        // fields reflectively.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    public void setExternParams(@Nonnull String value) {
        realmSet$externParams(value);
        // Runs after the new string is stored, so the map is rebuilt from the new value.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String value) {
        realmSet$collectionName(value);
        // Each of the two setters recomputes the key. For example, setId("42") followed by
        // setCollectionName("posts") computes it first with a null collection name and then with
        // both values; the second result is the one kept.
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
        // Same key rebuild as in setCollectionName, so the call order of the two setters does not
        // matter to the final key.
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

        // Lazy refill. An externParams value that yields an empty map causes a rebuild attempt on
        // every call.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }

        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(@Nonnull String value) {
        realmSet$createdAt(value);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }


    @Nullable
    public Date getUpdatedAtDate() {
        // Parsed on each call without caching, and any exception from DateUtils.parseDate is not
        // caught here, unlike in getCreatedAtDate.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nullable
    public Date getCreatedAtDate() {

        if (createdAtDate != null) {
            return createdAtDate;
        }

        // An empty createdAt skips parsing and returns null.
        if (!getCreatedAt().isEmpty()) {

            try {

                createdAtDate = DateUtils.parseDate(getCreatedAt());

            } catch (Exception e) {

                // A parse failure is logged at info level and leaves the cache null, so the method
                // returns null.
                GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
            }
        }

        return createdAtDate;
    }

    @Nullable
    public String getGroupIds() {

        // Normalises placeholder values by writing null back. For example, a stored "[]" becomes
        // null and later calls see null directly. On a managed Realm object this write is a
        // modification, which Realm permits only inside a write transaction.
        if (realmGet$groupIds() != null) {

            if (realmGet$groupIds().equals(STRING_NULL_VALUE)
                    || realmGet$groupIds().isEmpty()
                    || realmGet$groupIds().equals(STRING_EMPTY_ARRAY)) {

                realmSet$groupIds(null);
            }
        }

        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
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
        // Looks the profile up by owner id on every call; the authorProfile field is not used.
        return UserProfileManager.getInstance().getUserProfile(getOwnerId());
    }

    @Nonnull
    public List<FileAttachment> getAttachmentsList() {
        // Parses the JSON once. Gson returns null for null or empty input, and a parse error is
        // logged; in all of these cases an empty LinkedList is cached instead, so later calls
        // never return null and never parse again.
        if (attachmentsList == null) {
            List<FileAttachment> list = null;
            try {
                list = new Gson().fromJson(getAttachments(), new TypeToken<List<FileAttachment>>() {
                }.getType());
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            attachmentsList = list != null ? list : new LinkedList<FileAttachment>();
        }
        return attachmentsList;
    }

    public boolean getShowAttachments() {
        // True for attachments of any type, not only the photos that getAttachImageViews can
        // preview.
        return !getAttachmentsList().isEmpty();
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(LinearLayout parent, Boolean showBackgroundPressedColor) {

        // When views were built earlier, they are returned even if a different parent or flag is
        // passed. When nothing was built because there are no previewable photos, the work is
        // repeated and null is returned on every call.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        }
        List<FileAttachment> attachmentsList = getAttachmentsList();

        if (attachmentsList == null || attachmentsList.isEmpty()) {
            return null;
        }

        // only photos with a file id can be previewed
        List<FileAttachment> attachments = ListUtils.select(attachmentsList, new Predicate<FileAttachment>() {
            @Override
            public boolean evaluate(FileAttachment object) {
                return (object.getAttachmentType() == FileAttachment.FileAttachmentType.photo) &&
                        (object.getFileId() != null && !object.getFileId().isEmpty());
            }
        });

        // Only the filtered photos decide the layout below, so a post with documents alone gets
        // null.
        if (attachments.size() == 0) {
            return null;
        }

        // A single photo uses the landscape width. Height is width divided by the image ratio,
        // capped at the maximum height. For example, width 600 with ratio 1.5 gives 400, while a
        // portrait photo (ratio below 1) always gets the maximum height.
        if (attachments.size() == 1) {
            int width = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
            int maxHeight = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_max_height);
            int height;
            if (attachments.get(0).getImageRatio() >= 1.0f) {
                height = (int) (width/attachments.get(0).getImageRatio());
                if (height > maxHeight) {
                    height = maxHeight;
                }
            } else {
                height = maxHeight;
            }

            attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parent, attachments, attachments.get(0), height, width, showBackgroundPressedColor, showBackgroundPressedColor));
        } else if (attachments.size() == 2) {
            // Two photos are shown as medium squares side by side, using indices 0 and 1.
            int square_size = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);

            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size, showBackgroundPressedColor, new int [] {0, 1}));

        } else if (attachments.size() == 3 || attachments.size() == 4) {
            // Three or four photos: the first is shown as a fixed-size landscape banner and the
            // rest as squares below it, medium for three and small for four. Only the banner
            // receives the caller's pressed-colour flag.
            int width = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
            int height = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_height);
            attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parent, attachments, attachments.get(0), height, width, showBackgroundPressedColor, showBackgroundPressedColor));
            if (attachments.size() == 3) {
                int square_size = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size, false, new int [] {1,2}));
            } else {
                int square_size = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size, false, new int [] {1,2,3}));
            }
        } else if (attachments.size() < MAX_VISIBLE_ATTACHMENTS) {
            // Five photos: a row of two medium squares (indices 0 and 1) above a row of three
            // small squares (indices 2 to 4).
            int square_size1 = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size1, showBackgroundPressedColor, new int [] {0, 1}));

            int square_size2 = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size2, false, new int [] {2, 3, 4}));
        } else {
            // Six or more photos: two rows of three small squares over indices 0 to 5. Only the
            // last row gets the visible limit and a text size, and neither row gets the caller's
            // pressed-colour flag.
            int square_size1 = parent.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size1, false, new int [] {0, 1, 2}));

            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parent, attachments, square_size1, false, new int [] {3, 4, 5}, MAX_VISIBLE_ATTACHMENTS, parent.getResources().getDimensionPixelSize(R.dimen.sfa_attach_count_textSize)));
        }
        return attachImageViews;
    }

    @Nullable
    @Override
    public String getAuthorName() {
        // Returns only what setAuthorName stored; nothing here derives it from the owner profile.
        return authorName;
    }

    @Override
    public void setAuthorName(String name) {
        this.authorName = name;
    }

    @Nullable
    @Override
    public Integer getAuthorId() {
        return getOwnerId();
    }

    public boolean isOwner() {
        // False when authentication is not initialised or the owner id is null; otherwise the
        // owner id is compared with the current user id.
        return AuthenticationManager.isInitialized() && getOwnerId() != null
                && getOwnerId().equals(AuthenticationManager.getInstance().getUserId());
    }

    public String getReadMoreText() {

        // Always fetched from the localisation table registered for SocialFeedActor; the
        // readMoreText field is not used.
        String key = LOCALIZATION_READ_MORE_BUTTON_KEY;

        return LocalizationManager.getClassLocalizedString(SocialFeedActor.class, key);
    }

    @Override
    public boolean getIsCommentsUnavailable() {

        if (realmGet$isCommentsUnavailable() == null) {

            return false;

        } else {

            return realmGet$isCommentsUnavailable();
        }
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {

        realmSet$isCommentsUnavailable(isCommentsUnavailable);
    }

    public String getTitle() {
        // A null or literal "null" title is written back as "", which on a managed object needs a
        // write transaction just as getGroupIds does. getArea, getTask and getReport follow the
        // same rule.
        if (realmGet$title() == null || realmGet$title().equals("null"))
            realmSet$title("");
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getArea() {
        if (realmGet$area() == null || realmGet$area().equals("null"))
            realmSet$area("");
        return realmGet$area();
    }

    public void setArea(String area) {
        realmSet$area(area);
    }

    public Date getDate() {
        return realmGet$date();
    }

    @Nullable
    public String getDateString() {
        // The first result is cached and kept until setDate, so a later language change does not
        // reformat it.
        if (dateString != null) return dateString;
        if (getDate() == null) return null;
        // The pattern gives the day without a leading zero, the full month name and a four-digit
        // year.
        final String format = "d MMMM yyyy";
        TimeZone tz = TimeZone.getTimeZone("UTC");

        Calendar c = Calendar.getInstance();
        c.setTime(getDate());
        c.setTimeZone(tz);

        // The month name follows the language selected in the app configuration. The formatter's
        // UTC zone decides the day shown, so a Date just after local midnight in a zone ahead of
        // UTC prints as the previous day.
        final String language = AppConfigurationManager.getInstance().getSelectedLanguage();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, new Locale(language));
        dateFormat.setTimeZone(tz);
        dateString = dateFormat.format(c.getTime());
        return dateString;
    }

    public void setDate(Date date) {
        // The cached text is dropped before the new date is stored, so the next getDateString call
        // formats the new value.
        dateString = null;
        realmSet$date(date);
    }

    public String getTask() {
        if (realmGet$task() == null || realmGet$task().equals("null")) {
            realmSet$task("");
        }
        return realmGet$task();
    }

    public void setTask(String task) {
        this.realmSet$task(task);
    }

    public String getReport() {
        if (realmGet$report() == null || realmGet$report().equals("null"))
            realmSet$report("");
        return realmGet$report();
    }

    public void setReport(String report) {
        this.realmSet$report(report);
    }

    public void changeShowAll(boolean showAll) {
        // ObservableField.set notifies bound observers when the value changes.
        this.showAll.set(showAll);
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        this.realmSet$titleNormalized(titleNormalized);
    }

    public String getAreaNormalized() {
        return realmGet$areaNormalized();
    }

    public void setAreaNormalized(String areaNormalized) {
        this.realmSet$areaNormalized(areaNormalized);
    }

    @Nonnull
    @Override
    public GembaFeedPostItem getAsRealmObject() {
        // The item is itself the Realm object, so no conversion or copy takes place.
        return this;
    }

    /**
     * Plain field accessors. The getters and setters above call these rather than the fields so
     * that a proxy override is used when there is one.
     */
    @SuppressWarnings("unused")
    public String realmGet$area() {
        return this.area;
    }

    @SuppressWarnings("unused")
    public String realmGet$areaNormalized() {
        return this.areaNormalized;
    }

    @SuppressWarnings("unused")
    public String realmGet$attachments() {
        return this.attachments;
    }

    @SuppressWarnings("unused")
    public String realmGet$collectionName() {
        return this.collectionName;
    }

    @SuppressWarnings("unused")
    public String realmGet$compoundKey() {
        return this.compoundKey;
    }

    @SuppressWarnings("unused")
    public String realmGet$createdAt() {
        return this.createdAt;
    }

    @SuppressWarnings("unused")
    public Date realmGet$date() {
        return this.date;
    }

    @SuppressWarnings("unused")
    public String realmGet$externParams() {
        return this.externParams;
    }

    @SuppressWarnings("unused")
    public String realmGet$groupIds() {
        return this.groupIds;
    }

    @SuppressWarnings("unused")
    public String realmGet$id() {
        return this.id;
    }

    @SuppressWarnings("unused")
    public Boolean realmGet$isCommentsUnavailable() {
        return this.isCommentsUnavailable;
    }

    @SuppressWarnings("unused")
    public Integer realmGet$ownerId() {
        return this.ownerId;
    }

    @SuppressWarnings("unused")
    public String realmGet$report() {
        return this.report;
    }

    @SuppressWarnings("unused")
    public String realmGet$task() {
        return this.task;
    }

    @SuppressWarnings("unused")
    public String realmGet$title() {
        return this.title;
    }

    @SuppressWarnings("unused")
    public String realmGet$titleNormalized() {
        return this.titleNormalized;
    }

    @SuppressWarnings("unused")
    public String realmGet$updatedAt() {
        return this.updatedAt;
    }

    /**
     * Plain field writers, matching the realmGet$ accessors above; none of them recompute the
     * compound key or clear any cache.
     */
    @SuppressWarnings("unused")
    public void realmSet$area(String area) {
        this.area = area;
    }

    @SuppressWarnings("unused")
    public void realmSet$areaNormalized(String areaNormalized) {
        this.areaNormalized = areaNormalized;
    }

    @SuppressWarnings("unused")
    public void realmSet$attachments(String attachments) {
        this.attachments = attachments;
    }

    @SuppressWarnings("unused")
    public void realmSet$collectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @SuppressWarnings("unused")
    public void realmSet$compoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @SuppressWarnings("unused")
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @SuppressWarnings("unused")
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @SuppressWarnings("unused")
    public void realmSet$externParams(String externParams) {
        this.externParams = externParams;
    }

    @SuppressWarnings("unused")
    public void realmSet$groupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    @SuppressWarnings("unused")
    public void realmSet$id(String id) {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public void realmSet$isCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @SuppressWarnings("unused")
    public void realmSet$ownerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    @SuppressWarnings("unused")
    public void realmSet$report(String report) {
        this.report = report;
    }

    @SuppressWarnings("unused")
    public void realmSet$task(String task) {
        this.task = task;
    }

    @SuppressWarnings("unused")
    public void realmSet$title(String title) {
        this.title = title;
    }

    @SuppressWarnings("unused")
    public void realmSet$titleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @SuppressWarnings("unused")
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Placeholder values that getGroupIds treats as no groups.
     */
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";


    /**
     * Log tag used when date or attachment parsing fails.
     */
    @Ignore
    private static final String TAG = "GembaFeedPostItem";
    /**
     * Localisation key looked up by getReadMoreText.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_KEY = "ReadMoreButton";
    @Ignore
    private static final String DATE_STRING_FORMAT = "HH:mm";
}
