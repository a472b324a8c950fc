/*
 * Represents a catalog event that is stored in Realm and shown in event lists. The persisted
 * fields hold server data such as the title, begin and end dates, and area, tag and group ids kept
 * as raw strings. The @Ignore fields cache values derived from that data. Getters turn stored
 * placeholders such as the text "null" or "[]" into null or an empty string, and they resolve the
 * related tags, area and speakers on first use through CollectionManager and
 * EventMembershipsManager, keeping the results on the instance. Time labels and the combined
 * time-and-area line are built on first use in the selected app language, showing GMT clock time.
 * The primary key is rebuilt from the id and the collection name whenever either of them is set.
 */
package com.garnetec.core.dal.dto;

import android.databinding.ObservableBoolean;
import android.widget.TextView;

import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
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
import io.realm.com_garnetec_core_dal_dto_EventCatalogItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class EventCatalogItem extends RealmObject
        implements DataBaseItem<EventCatalogItem>, EventsCatalogRecyclerViewItem,
        TagColorShowing, CommentingItem, com_garnetec_core_dal_dto_EventCatalogItemRealmProxyInterface {
    @Ignore
    private static final String DATE_STRING_FORMAT = "HH:mm";

    /**
     * Stored tagsIds or groupIds equal to this JSON empty array are treated as "no ids" by their
     * getters.
     */
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

    /**
     * The literal text "null" can arrive as a field value. getTitle, getDescription and the id
     * getters treat it as absent.
     */
    @Ignore
    public static final String STRING_NULL_VALUE = "null";

    @Ignore
    private static final String TAG = EventCatalogItem.class.getSimpleName();

    /**
     * Field names for building queries against this type. They are public and not final, so any
     * code can reassign them.
     */
    public static String TITLE_FIELD = "title";
    public static String DESCRIPTION_FIELD = "description";
    public static String BEGIN_AT_FIELD = "beginAt";
    public static String END_AT_FIELD = "endAt";
    public static String AREA_ID_FIELD = "areaId";

    /**
     * Primary key built by DataBaseItemsUtils from id and collectionName, so the same id can exist
     * once per collection. It must be regenerated whenever either part changes.
     */
    @PrimaryKey
    private String compoundKey;
    private String id;
    private String title;
    private String description;
    private String updatedAt;
    private String createdAt;
    private Date beginAt;
    private Date endAt;
    @Index
    private String areaId;
    /**
     * Holds the tag ids as a JSON array string, which getTags parses with Gson into a list of
     * strings.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    @Index
    private String parentId;
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    /**
     * Cache filled by getTags. It stays null while there are no tag ids, so the lookup is retried
     * on every call in that case.
     */
    @Ignore
    private List<TagItem> tags;
    @Ignore
    private AreaCatalogItem area;
    private String collectionName;
    private String externParams;
    /**
     * Parsed form of externParams, rebuilt by DataBaseItemsUtils. It is created empty in the
     * constructor and refilled lazily by getExternParamsMap.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    /**
     * Color of the first tag, parsed once by getTagColor.
     */
    @Ignore
    private Integer tagColor;
    /**
     * The three cached time labels below are computed once and never cleared, so changing beginAt
     * or endAt after a read leaves them stale.
     */
    @Ignore
    private String beginAtString;
    @Ignore
    private String endAtString;
    @Ignore
    private String endAtTimeString;
    /**
     * Joda values derived from beginAt and endAt. They are cached once parsed successfully and
     * also stay stale if the dates change later.
     */
    @Ignore
    private DateTime beginAtDate;
    @Ignore
    private DateTime endAtDate;
    private Integer orderIndex;
    private String titleNormalized;
    private String descriptionNormalized;
    private String promoDescription;
    private String imageFileId;
    private String registrationType;
    private String organizerEmail;
    private Boolean isCanceled;
    private Boolean isApproximateTime;
    private Boolean isCommentsUnavailable;
    @Ignore
    private List<UserProfileItem> speakersProfiles;
    /**
     * Cached result of generateEventTimeAndArea.
     */
    @Ignore
    private String eventTimeAndArea;
    /**
     * The list row view currently showing this item's status. updateStatus rebinds through it.
     */
    @Ignore
    private transient TextView statusTextView;
    @Ignore
    private String itemStatusString;
    @Ignore
    private Integer itemStatusColor;
    // Used to turn stored dates back into strings for DateTime parsing
    @Ignore
    private static final SimpleDateFormat serverDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    /**
     * Observable flag that controls whether a status divider is shown in bound layouts. The
     * constructor creates it, so setShowStatusDivider can call set on it directly.
     */
    @Ignore
    public transient ObservableBoolean showStatusDivider;

    /**
     * Parsed by getRegistrationType by exact, case-sensitive name. "none" is the fallback for a
     * missing or unknown value.
     */
    public enum RegistrationType {
        open,
        openWithRegistration,
        closedWithRegistrations,
        hidden,
        none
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
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    /**
     * Recomputes the key from the current id and collectionName. This is needed when those fields
     * were filled without going through setId or setCollectionName, for example by Gson writing
     * the fields directly during deserialization.
     */
    @Override
    public void generateCompoundKey() {
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    /**
     * Writes the raw string and then asks DataBaseItemsUtils to refresh externParamsMap from it,
     * so the map and the string stay consistent.
     */
    @Override
    public void setExternParams(@Nonnull String externParams) {
        realmSet$externParams(externParams);
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    /**
     * Rebuilding the key here and in setId means the key is correct after both setters have run,
     * whatever their order. After only one has run, the key is built with the other part still
     * unset.
     */
    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        realmSet$compoundKey(
                DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Overrides the derived key directly. A later setId or setCollectionName replaces it again.
     */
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

    /**
     * An empty map is taken to mean "not parsed yet" and is rebuilt from externParams. If
     * externParams holds no entries, the rebuild happens on every call.
     */
    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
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
    public String getTitle() {
        if (null == realmGet$title() || realmGet$title().equals(STRING_NULL_VALUE)) {
            realmSet$title("");
        }
        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        realmSet$title(title);
    }

    /**
     * Parses the updatedAt string through DateUtils. The result is null when parsing fails.
     */
    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    /**
     * Same normalization as getTitle: null or "null" becomes "" and is stored back.
     */
    @Nonnull
    public String getDescription() {
        if (null == realmGet$description() ||
                realmGet$description().equals(STRING_NULL_VALUE)) {
            realmSet$description("");
        }
        return realmGet$description();
    }

    public void setDescription(@Nonnull String description) {
        realmSet$description(description);
    }

    @Nullable
    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        realmSet$orderIndex(orderIndex);
    }

    @Nullable
    public Date getBeginAt() {
        return realmGet$beginAt();
    }

    /**
     * Converts the stored Date into a Joda DateTime. It formats the date with serverDateFormat and
     * parses that text back through DateUtils with the UTC zone. The result is cached; on any
     * exception it is logged, null is returned, and the next call tries again.
     */
    @Nullable
    public DateTime getBeginAtAsDateTime() {
        if (beginAtDate != null) {
            return beginAtDate;
        } else {
            if (getBeginAt() != null) {
                try {
                    // The format-then-parse round trip goes through the same text pattern as
                    // server timestamps, with microsecond digits and a zone offset, rather than
                    // building the DateTime from the Date directly.
                    beginAtDate = DateUtils.parseDateTime(serverDateFormat.format(getBeginAt()), null,
                            DateTimeZone.UTC, null);
                } catch (Exception e) {
                    GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
                }
            }
        }
        return beginAtDate;
    }

    public void setBeginAt(@Nonnull Date beginAt) {
        realmSet$beginAt(beginAt);
    }

    @Nullable
    public Date getEndAt() {
        return realmGet$endAt();
    }

    /**
     * Mirror of getBeginAtAsDateTime for endAt, with its own cache in endAtDate.
     */
    @Nullable
    public DateTime getEndAtAsDateTime() {
        if (endAtDate != null) {
            return endAtDate;
        } else {
            if (getEndAt() != null) {
                try {
                    endAtDate = DateUtils.parseDateTime(serverDateFormat.format(getEndAt()), null,
                            DateTimeZone.UTC, null);
                } catch (Exception e) {
                    GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
                }
            }
        }
        return endAtDate;
    }

    public void setEndAt(@Nonnull Date endAt) {
        realmSet$endAt(endAt);
    }

    /**
     * Converts a stored "null" or empty string to null and saves that, so callers such as getArea
     * only need to test for null.
     */
    @Nullable
    public String getAreaId() {
        if (realmGet$areaId() != null && (realmGet$areaId().equals(STRING_NULL_VALUE) || realmGet$areaId().isEmpty())) {
            realmSet$areaId(null);
        }
        return realmGet$areaId();
    }

    public void setAreaId(@Nonnull String areaId) {
        realmSet$areaId(areaId);
    }

    /**
     * Treats "null", an empty string and "[]" as having no tags, and stores null in their place.
     * getTags relies on this to skip parsing.
     */
    @Nullable
    public String getTagsIds() {
        if (realmGet$tagsIds() != null && (realmGet$tagsIds().equals(STRING_NULL_VALUE) || realmGet$tagsIds().isEmpty()
                || realmGet$tagsIds().equals(STRING_EMPTY_ARRAY))) {
            realmSet$tagsIds(null);
        }
        return realmGet$tagsIds();
    }

    public void setTagsIds(@Nonnull String tagsIds) {
        realmSet$tagsIds(tagsIds);
    }

    /**
     * Same cleanup as getTagsIds, applied to the group id array string.
     */
    @Nullable
    public String getGroupIds() {
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty()
                || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            realmSet$groupIds(null);
        }
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    /**
     * Converts a stored "null" or empty parent id to null and saves it.
     */
    @Nullable
    public String getParentId() {
        if (realmGet$parentId() != null && (realmGet$parentId().equals(STRING_NULL_VALUE) || realmGet$parentId().isEmpty())) {
            realmSet$parentId(null);
        }
        return realmGet$parentId();
    }

    public void setParentId(@Nonnull String parentId) {
        realmSet$parentId(parentId);
    }

    /**
     * Resolves tag objects from the JSON id list. For example, tagsIds ["a","b"] becomes an "id in
     * (a, b)" query for TagItem, run by CollectionManager against this item's collection name and
     * the "tagsIds" reference field. A non-null query result is cached in tags.
     */
    @Nullable
    public List<TagItem> getTags() {
        if (tags != null) {
            return tags;
        }
        if (getTagsIds() == null)
            return null;
        // Gson parses the string as a JSON array of strings. Values that getTagsIds did not
        // normalize are assumed to be valid JSON arrays.
        ArrayList<String> tagIds = new Gson().fromJson(getTagsIds(),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        if (tagIds.isEmpty())
            return null;
        WhereQuery usersQuery = new WhereQuery().in("id", tagIds.toArray(new String[]{}));
        tags = CollectionManager.getRefCollectionItems(TagItem.class, getCollectionName(), "tagsIds", usersQuery);
        return tags;
    }

    /**
     * Returns the cached area, or null when there is no area id. Otherwise it looks up
     * AreaCatalogItem by id through the "areaId" reference in this collection and keeps the first
     * match. When nothing matches, null is returned and the lookup is repeated on the next call.
     */
    @Nullable
    public AreaCatalogItem getArea() {
        if (area != null || getAreaId() == null)
            return area;
        WhereQuery usersQuery = new WhereQuery().equals("id", getAreaId());
        List<AreaCatalogItem> areaCatalogItems = CollectionManager.getRefCollectionItems(AreaCatalogItem.class, getCollectionName(),
                "areaId", usersQuery);
        if (null != areaCatalogItems && !areaCatalogItems.isEmpty()) {
            area = areaCatalogItems.get(0);
        }
        return area;
    }

    public void setArea(AreaCatalogItem area) {
        this.area = area;
    }

    /**
     * Formats beginAt as "HH:mm" in GMT, using a Locale built from the selected language code. For
     * example, a beginAt of 07:05 UTC gives "07:05" whatever the device's time zone.
     */
    public String getBeginAtString() {
        if (beginAtString == null) {
            if (getBeginAt() != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_STRING_FORMAT,
                        new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                // GMT is forced so the label shows the stored UTC clock time rather than
                // converting it to the device zone.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                beginAtString = simpleDateFormat.format(getBeginAt());
            }
        }
        return beginAtString;
    }

    /**
     * Same "HH:mm" GMT label as getBeginAtString, but for endAt.
     */
    public String getEndAtString() {
        if (endAtString == null) {
            if (getEndAt() != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_STRING_FORMAT,
                        new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                endAtString = simpleDateFormat.format(getEndAt());
            }
        }
        return endAtString;
    }

    /**
     * Gives the end time only when the event begins and ends on the same day. For example, begin
     * 10:00 and end 12:30 on the same date gives "12:30". If the end falls on the next day, both
     * tests fail and the result stays null, so it is recomputed on each call.
     */
    public String getEndAtTimeString() {
        if (endAtTimeString == null) {
            if (getEndAt() != null && getBeginAt() != null && getBeginAtAsDateTime() != null
                    && getEndAtAsDateTime() != null) {
                // The day-of-month check alone would match the same day number in different
                // months. daysBetween being 0 also requires the end to be less than 24 hours after
                // the begin.
                if (getBeginAtAsDateTime().get(DateTimeFieldType.dayOfMonth())
                        == getEndAtAsDateTime().get(DateTimeFieldType.dayOfMonth())
                        && Days.daysBetween(getBeginAtAsDateTime(), getEndAtAsDateTime()).getDays() == 0) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_STRING_FORMAT,
                            new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    endAtTimeString = simpleDateFormat.format(getEndAt());
                }
            }
        }
        return endAtTimeString;
    }

    /**
     * Parses the first tag's color string once and caches it. With no tags, or a null or empty
     * first color, it returns null and rechecks on the next call. Tags after the first are not
     * consulted.
     */
    @Override
    public Integer getTagColor() {
        if (tagColor != null) {
            return tagColor;
        }
        if (getTags() != null && getTags().size() > 0 &&
                getTags().get(0).getColor() != null &&
                !getTags().get(0).getColor().isEmpty()
        ) {
            tagColor = ColorUtils.parseColor(getTags().get(0).getColor());
        }
        return tagColor;
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        realmSet$titleNormalized(titleNormalized);
    }

    public String getDescriptionNormalized() {
        return realmGet$descriptionNormalized();
    }

    public void setDescriptionNormalized(String descriptionNormalized) {
        realmSet$descriptionNormalized(descriptionNormalized);
    }

    /**
     * Treats a missing flag as false, so callers can unbox the result without a null check.
     */
    @Nonnull
    public Boolean getApproximateTime() {
        if (realmGet$isApproximateTime() == null) {
            return false;
        }
        return realmGet$isApproximateTime();
    }

    public void setIsApproximateTime(Boolean isApproximateTime) {
        realmSet$isApproximateTime(isApproximateTime);
    }

    @Nullable
    public String getPromoDescription() {
        return realmGet$promoDescription();
    }

    public void setPromoDescription(String promoDescription) {
        realmSet$promoDescription(promoDescription);
    }

    @Nullable
    public String getImageFileId() {
        return realmGet$imageFileId();
    }

    public void setImageFileId(String imageFileId) {
        realmSet$imageFileId(imageFileId);
    }

    public String getRegistrationTypeString() {
        return realmGet$registrationType();
    }

    /**
     * Maps the stored string to the enum. Null or empty gives none without logging. An unknown or
     * differently cased name, such as "Open", makes valueOf throw, which is logged as an error and
     * also gives none.
     */
    public EventCatalogItem.RegistrationType getRegistrationType() {
        if (getRegistrationTypeString() == null || getRegistrationTypeString().isEmpty()) {
            return EventCatalogItem.RegistrationType.none;
        }

        try {
            return EventCatalogItem.RegistrationType.valueOf(getRegistrationTypeString());
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return EventCatalogItem.RegistrationType.none;
        }
    }

    public void setRegistrationType(String registrationType) {
        realmSet$registrationType(registrationType);
    }

    @Nullable
    public String getOrganizerEmail() {
        return realmGet$organizerEmail();
    }

    public void setOrganizerEmail(String organizerEmail) {
        realmSet$organizerEmail(organizerEmail);
    }

    /**
     * A null flag means not canceled.
     */
    @Nonnull
    public Boolean getCanceled() {
        if (realmGet$isCanceled() == null) {
            return false;
        }
        return realmGet$isCanceled();
    }

    public void setIsCanceled(Boolean isCanceled) {
        realmSet$isCanceled(isCanceled);
    }

    /**
     * A null flag means comments are available.
     */
    @Override
    public boolean getIsCommentsUnavailable() {
        if (realmGet$isCommentsUnavailable() == null) {
            return false;
        }
        return realmGet$isCommentsUnavailable();
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {
        realmSet$isCommentsUnavailable(isCommentsUnavailable);
    }

    /**
     * Loads the participants for this collection and event id on first call. A null result is not
     * cached, so the manager is asked again next time.
     */
    @Nullable
    public List<UserProfileItem> getSpeakersProfiles() {
        if (speakersProfiles == null) {
            speakersProfiles = EventMembershipsManager.getInstance().getParticipantsList(getCollectionName(), getId());
        }
        return speakersProfiles;
    }

    public void setSpeakersProfiles(List<UserProfileItem> speakersProfiles) {
        this.speakersProfiles = speakersProfiles;
    }

    /**
     * An empty string counts as not computed, so an event with no begin time and no area
     * regenerates the line on every call.
     */
    public String getEventTimeAndArea() {
        if (eventTimeAndArea == null || eventTimeAndArea.isEmpty()) {
            eventTimeAndArea = generateEventTimeAndArea();
        }
        return eventTimeAndArea;
    }

    public void setEventTimeAndArea(String eventTimeAndArea) {
        this.eventTimeAndArea = eventTimeAndArea;
    }

    /**
     * The status string and color are set from outside this class. updateStatus clears both before
     * rebinding.
     */
    public String getItemStatusString() {
        return itemStatusString;
    }

    public void setItemStatusString(String itemStatusString) {
        this.itemStatusString = itemStatusString;
    }

    public Integer getItemStatusColor() {
        return itemStatusColor;
    }

    public void setItemStatusColor(Integer itemStatusColor) {
        this.itemStatusColor = itemStatusColor;
    }

    public void setStatusTextView(TextView statusTextView) {
        this.statusTextView = statusTextView;
    }

    public TextView getStatusTextView() {
        return statusTextView;
    }

    /**
     * Builds the line shown under an event, from parts that are each optional: begin time,
     * optional end, an "estimated time" marker and the area title. Pieces are joined with ", ".
     * Without a begin time, only the area title can appear.
     */
    public String generateEventTimeAndArea() {
        final StringBuilder stringBuilder = new StringBuilder();
        if (getBeginAtAsDateTime() != null) {
            final TimeZone zoneUTC = TimeZone.getTimeZone("UTC");
            final TimeZone timeZone = TimeZone.getTimeZone("GMT");
            // All three Calendars are read in UTC, and the formatters below use GMT, which has the
            // same offset, so the day, month and year checks match the printed text.
            Calendar currentYear = Calendar.getInstance(zoneUTC);
            currentYear.setTime(new Date());
            currentYear.setTimeZone(zoneUTC);
            Calendar beginAt = Calendar.getInstance(zoneUTC);
            beginAt.setTime(getBeginAtAsDateTime().toDate());
            beginAt.setTimeZone(zoneUTC);
            Calendar endAt = null;
            if (getEndAtAsDateTime() != null) {
                endAt = Calendar.getInstance(zoneUTC);
                endAt.setTime(getEndAtAsDateTime().toDate());
                endAt.setTimeZone(zoneUTC);
            }
            String beginFormat;
            // A multi-day event shows its begin as a date without a time. A same-day or open-ended
            // event also shows the begin clock time. The year is printed only when it differs from
            // the current year, for example "5 March" in the current year versus "5 March 2020".
            if (endAt != null
                    && (endAt.get(Calendar.DAY_OF_MONTH) != beginAt.get(Calendar.DAY_OF_MONTH)
                    || endAt.get(Calendar.MONTH) != beginAt.get(Calendar.MONTH))) {
                if (currentYear.get(Calendar.YEAR) != beginAt.get(Calendar.YEAR)) {
                    beginFormat = "d MMMM yyyy";
                } else {
                    beginFormat = "d MMMM";
                }
            } else {
                if (currentYear.get(Calendar.YEAR) != beginAt.get(Calendar.YEAR)) {
                    beginFormat = "d MMMM yyyy, HH:mm";
                } else {
                    beginFormat = "d MMMM, HH:mm";
                }
            }
            SimpleDateFormat simpleDateFormatBegin = new SimpleDateFormat(beginFormat,
                    new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            simpleDateFormatBegin.setTimeZone(timeZone);
            stringBuilder.append(simpleDateFormatBegin.format(beginAt.getTime()));
            if (endAt != null) {
                String shortDelimiter;
                String endFormat;
                // Different dates are joined with " — " and a date end. The same date uses "–" and
                // only the end time. For example, in English and the current year, 5 March 10:00
                // to 12:00 gives "5 March, 10:00–12:00", while 5 to 7 March gives "5 March — 7
                // March".
                if (endAt.get(Calendar.DAY_OF_MONTH) != beginAt.get(Calendar.DAY_OF_MONTH)
                        || endAt.get(Calendar.MONTH) != beginAt.get(Calendar.MONTH)
                        || endAt.get(Calendar.YEAR) != beginAt.get(Calendar.YEAR)) {
                    shortDelimiter = " — ";
                    if (endAt.get(Calendar.YEAR) != currentYear.get(Calendar.YEAR)) {
                        endFormat = "d MMMM yyyy";
                    } else {
                        endFormat = "d MMMM";
                    }
                } else {
                    shortDelimiter = "–";
                    endFormat = "HH:mm";
                }
                SimpleDateFormat simpleDateFormatEnd = new SimpleDateFormat(endFormat,
                        new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                simpleDateFormatEnd.setTimeZone(timeZone);
                stringBuilder.append(shortDelimiter).
                        append(simpleDateFormatEnd.format(endAt.getTime()));
            }
            // Appends the localized "TimeEstimated" text that belongs to EventsPageActor after the
            // times, separated by ", ". The length check keeps the separator from leading.
            if (getApproximateTime()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "TimeEstimated"));
            }
        }
        // The area title is appended last. getArea may run a database query on its first call, and
        // its result is reused for the second getArea call.
        if (getArea() != null && getArea().getTitle() != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(getArea().getTitle());
        }
        return stringBuilder.toString();

    }

    /**
     * Does nothing while no view is attached. Otherwise it clears the stored status string and
     * color, then hands the view and this item to BindingAdapters.bindEventStatusAndColor.
     */
    public void updateStatus() {
        if (getStatusTextView() != null) {
            setItemStatusColor(null);
            setItemStatusString(null);
            BindingAdapters.bindEventStatusAndColor(getStatusTextView(), this);
        }
    }

    public void setShowStatusDivider(Boolean value) {
        showStatusDivider.set(value);
    }

    @Nonnull
    @Override
    public EventCatalogItem getAsRealmObject() {
        return this;
    }

    /**
     * When this instance is a Realm proxy, it is given its Realm context first. The non-persisted
     * map and the observable flag are then created, so the methods that use them never see null.
     */
    public EventCatalogItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
        showStatusDivider = new ObservableBoolean();
    }

    /**
     * The realmGet$ and realmSet$ methods below implement the Realm proxy interface by reading and
     * writing the plain fields. The public getters and setters go through these methods rather
     * than touching the fields, so a managed proxy that overrides them is used wherever the values
     * are read or written.
     */
    @Override
    public String realmGet$areaId() {
        return areaId;
    }

    @Override
    public Date realmGet$beginAt() {
        return beginAt;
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
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$descriptionNormalized() {
        return descriptionNormalized;
    }

    @Override
    public Date realmGet$endAt() {
        return endAt;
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
    public String realmGet$imageFileId() {
        return imageFileId;
    }

    @Override
    public Boolean realmGet$isApproximateTime() {
        return isApproximateTime;
    }

    @Override
    public Boolean realmGet$isCanceled() {
        return isCanceled;
    }

    @Override
    public Boolean realmGet$isCommentsUnavailable() {
        return isCommentsUnavailable;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return orderIndex;
    }

    @Override
    public String realmGet$organizerEmail() {
        return organizerEmail;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$promoDescription() {
        return promoDescription;
    }

    @Override
    public String realmGet$registrationType() {
        return registrationType;
    }

    @Override
    public String realmGet$tagsIds() {
        return tagsIds;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$titleNormalized() {
        return titleNormalized;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$areaId(String areaId) {
        this.areaId = areaId;
    }

    @Override
    public void realmSet$beginAt(Date beginAt) {
        this.beginAt = beginAt;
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
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$descriptionNormalized(String descriptionNormalized) {
        this.descriptionNormalized = descriptionNormalized;
    }

    @Override
    public void realmSet$endAt(Date endAt) {
        this.endAt = endAt;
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
    public void realmSet$imageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Override
    public void realmSet$isApproximateTime(Boolean isApproximateTime) {
        this.isApproximateTime = isApproximateTime;
    }

    @Override
    public void realmSet$isCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    @Override
    public void realmSet$isCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @Override
    public void realmSet$orderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public void realmSet$organizerEmail(String organizerEmail) {
        this.organizerEmail = organizerEmail;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$promoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    @Override
    public void realmSet$registrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    @Override
    public void realmSet$tagsIds(String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$titleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
