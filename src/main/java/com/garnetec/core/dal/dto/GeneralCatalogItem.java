/*
 * Stores one catalog entry as a Realm object and supplies it to catalog list rows. Each persisted
 * field is read and written through the realmGet$/realmSet$ pairs at the end of the class. Several
 * getters clean a raw value when they read it and write the cleaned value back, so later reads see
 * the clean form. The compound primary key is rebuilt from id and collectionName whenever either
 * one changes. Id lists kept as JSON array strings are parsed with Gson and resolved to tag and
 * user-profile records through CollectionManager, and the display-style string selects a row
 * layout through ChildrenViewTypes.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.R;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GeneralCatalogItem extends RealmObject
        implements DataBaseItem<GeneralCatalogItem>,
                GeneralCatalogActorView.GeneralCatalogRecyclerViewItem, TagColorShowing,
                com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxyInterface {

    /**
     * Literal text that getters treat as a missing value when a field holds exactly this string.
     */
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    /**
     * Text of an empty JSON array; the id-list getters report a field holding exactly this as
     * null.
     */
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

    private Integer orderIndex;
    /**
     * Kept in step with id and collectionName by setId, setCollectionName and generateCompoundKey;
     * setCompoundKey can set it to anything.
     */
    @PrimaryKey
    private String compoundKey;
    private String createdAt;
    /**
     * Id list stored as one string; the adapter controls how Gson reads it, and the index supports
     * queries on this field.
     */
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    private String updatedAt;
    private String iconFileId;
    private String groupTitle;
    private String groupTitleNormalized;
    private String description;
    private String descriptionNormalized;
    /**
     * Field-name strings like this one name the persisted fields for building queries, so each
     * must match its field's name exactly.
     */
    public static String DESCRIPTION_FIELD = "description";
    private String title;
    public static String TITLE_FIELD = "title";
    private String titleNormalized;
    private String subtitle;
    public static String SUBTITLE_FIELD = "subtitle";
    private String subtitleNormalized;
    private String parentId;
    public static String PARENT_ID_FIELD = "parentId";
    private String deeplink;
    private String imageFileId;
    private String id;
    private String collectionName;
    private String externParams;
    /**
     * Id list that getUserProfiles parses and resolves to profile records.
     */
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String userProfileIds;
    /**
     * Id list that getTags parses and resolves to TagItem records.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    /*
     "noIcon" / "smallIcon" / "icon" / "image" / "logo" / "hidden"
    */
    private String childrenViewType;
    /**
     * Parsed form of externParams; Realm does not store it and Gson skips it because it is
     * transient.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    /**
     * Filled by the first getTags call that finds tags, then returned as is; setTagsIds does not
     * reset it.
     */
    @Ignore
    private List<TagItem> tags;
    /**
     * Set from the first tag's colour once one is found, then reused.
     */
    @Ignore
    private Integer tagColor;

    /**
     * When the instance is a Realm proxy, its object context is injected first. The map is created
     * here so getExternParamsMap can call size() without a null check.
     */
    public GeneralCatalogItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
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
     * Rebuilds the key from the current id and collectionName, for when those fields were filled
     * without setId or setCollectionName, such as by Gson writing fields directly.
     */
    @Override
    public void generateCompoundKey() {
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    /**
     * Refreshes the parsed map right after the text changes, so getExternParamsMap does not return
     * entries from the old text.
     */
    @Override
    public void setExternParams(@Nonnull String externParams) {
        realmSet$externParams(externParams);
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    /**
     * Recomputes the key from both current values. The order of setId and setCollectionName does
     * not matter: once both have run, the key reflects both.
     */
    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Stores the key as given, with no check against id or collectionName.
     */
    public void setCompoundKey(@Nonnull String compoundKey) {
        this.realmSet$compoundKey(compoundKey);
    }

    @Nonnull
    @Override
    public String getId() {
        return realmGet$id();
    }

    /**
     * Recomputes the key the same way setCollectionName does, using whatever collectionName is set
     * now.
     */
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
     * Fills the map lazily through DataBaseItemsUtils. While the map stays empty, each call asks
     * DataBaseItemsUtils again.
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
        this.realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.realmSet$updatedAt(updatedAt);
    }

    /**
     * A stored "null" text becomes a real null and is written back, so callers only need a plain
     * null check.
     */
    @Nullable
    public String getParentId() {
        if (realmGet$parentId() != null && realmGet$parentId().equals(STRING_NULL_VALUE))
            this.realmSet$parentId(null);
        return realmGet$parentId();
    }

    public void setParentId(@Nonnull String parentId) {
        this.realmSet$parentId(parentId);
    }

    @Nonnull
    public String getTitle() {
        if (realmGet$title() == null || realmGet$title().equals(STRING_NULL_VALUE))
            this.realmSet$title("");
        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        this.realmSet$title(title);
    }

    /**
     * Same rule as getTitle: a null or "null" subtitle becomes "" and is stored.
     */
    @Nonnull
    public String getSubtitle() {
        if (realmGet$subtitle() == null || realmGet$subtitle().equals(STRING_NULL_VALUE))
            this.realmSet$subtitle("");
        return realmGet$subtitle();
    }

    public void setSubtitle(@Nonnull String subtitle) {
        this.realmSet$subtitle(subtitle);
    }

    /**
     * DateUtils does the parsing; the result is nullable, so callers must handle a missing date.
     */
    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    /**
     * Unlike getParentId, an empty string also becomes null here, so "" and "null" both read as no
     * group title.
     */
    @Nullable
    public String getGroupTitle() {
        if (realmGet$groupTitle() != null && (realmGet$groupTitle().equals(STRING_NULL_VALUE) || realmGet$groupTitle().isEmpty()))
            this.realmSet$groupTitle(null);
        return realmGet$groupTitle();
    }

    public void setGroupTitle(@Nullable String groupTitle) {
        this.realmSet$groupTitle(groupTitle);

    }

    /**
     * A stored "null" text becomes a real null and is written back.
     */
    @Nullable
    public String getImageFileId() {
        if (realmGet$imageFileId() != null && realmGet$imageFileId().equals(STRING_NULL_VALUE))
            this.realmSet$imageFileId(null);
        return realmGet$imageFileId();
    }

    public void setImageFileId(@Nonnull String imageFileId) {
        this.realmSet$imageFileId(imageFileId);
    }

    /**
     * Same cleaning rule as getImageFileId.
     */
    @Nullable
    public String getIconFileId() {
        if (realmGet$iconFileId() != null && realmGet$iconFileId().equals(STRING_NULL_VALUE))
            this.realmSet$iconFileId(null);
        return realmGet$iconFileId();
    }

    public void setIconFileId(@Nonnull String iconFileId) {
        this.realmSet$iconFileId(iconFileId);
    }

    @Nullable
    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        this.realmSet$orderIndex(orderIndex);
    }

    /**
     * Three forms mean no groups and are stored back as null: "null", "" and "[]". For example,
     * "[]" returns null, while ["g1"] is returned unchanged.
     */
    @Nullable
    public String getGroupIds() {
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE)
                || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY)))
            this.realmSet$groupIds(null);
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        this.realmSet$groupIds(groupIds);
    }

    /**
     * A null or "null" description becomes "" and is stored, like getTitle.
     */
    @Nonnull
    public String getDescription() {
        if (realmGet$description() == null || realmGet$description().equals(STRING_NULL_VALUE))
            this.realmSet$description("");
        return realmGet$description();
    }

    public void setDescription(@Nonnull String description) {
        this.realmSet$description(description);
    }

    /**
     * Same three empty forms as getGroupIds. getTags relies on this to skip parsing when there are
     * no ids.
     */
    @Nullable
    public String getTagsIds() {
        if (realmGet$tagsIds() != null && (realmGet$tagsIds().equals(STRING_NULL_VALUE)
                || realmGet$tagsIds().isEmpty() || realmGet$tagsIds().equals(STRING_EMPTY_ARRAY)))
            this.realmSet$tagsIds(null);
        return realmGet$tagsIds();
    }

    public void setTagsIds(@Nonnull String groupIds) {
        this.realmSet$tagsIds(groupIds);
    }

    /**
     * Resolves tagsIds to TagItem records and caches them.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public List<TagItem> getTags() {
        // Only a found list is cached; a null result is worked out again on the next call.
        if (this.tags != null) {
            return this.tags;
        }
        if (this.getTagsIds() == null) {
            return null;
        }
        // Parses the JSON array text into ids; for example, ["t1","t2"] gives the list t1, t2.
        ArrayList<String> tagIdsList = new Gson()
                .fromJson(this.getTagsIds(), new TypeToken<ArrayList<String>>() {
                }.getType());

        // Text such as "[ ]", with a space, passes the getTagsIds filter but parses to an empty
        // list, so it is caught here.
        if (tagIdsList.isEmpty()) {
            return null;
        }

        Class itemClass = TagItem.class;

        // Selects tag records whose id is in the parsed list; CollectionManager receives this
        // item's collection name and the referring field name along with the query.
        WhereQuery whereQuery = new WhereQuery().in("id", tagIdsList.toArray(new String[0]));
        tags = CollectionManager.getRefCollectionItems(itemClass, this.getCollectionName(), "tagsIds",
                whereQuery);
        return tags;
    }

    /**
     * The colour comes from the first tag only and is parsed by ColorUtils. If there are no tags
     * or the first tag's colour is blank, nothing is cached and the next call checks again.
     */
    @Override
    @Nullable
    public Integer getTagColor() {
        if (this.tagColor != null)
            return this.tagColor;
        if (this.getTags() != null && this.getTags().size() > 0
                && this.getTags().get(0).getColor() != null
                && !this.getTags().get(0).getColor().isEmpty()) {
            this.tagColor = ColorUtils.parseColor(getTags().get(0).getColor());
        }
        return this.tagColor;
    }

    @Nullable
    public String getUserProfileIds() {
        if (realmGet$userProfileIds() != null && (realmGet$userProfileIds().equals(STRING_NULL_VALUE)
                || realmGet$userProfileIds().isEmpty() || realmGet$userProfileIds().equals(STRING_EMPTY_ARRAY)))
            this.realmSet$userProfileIds(null);
        return realmGet$userProfileIds();
    }

    public void setUserProfileIds(@Nonnull String groupIds) {
        this.realmSet$userProfileIds(groupIds);
    }

    /**
     * Unlike getTags, the result is not cached, so each call runs the query again against current
     * data.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public List<UserProfileItem> getUserProfiles() {
        if (this.getUserProfileIds() == null) {
            return null;
        }
        ArrayList<String> userProfileIdsList = new Gson()
                .fromJson(this.getUserProfileIds(), new TypeToken<ArrayList<String>>() {
                }.getType());

        if (userProfileIdsList.isEmpty()) {
            return null;
        }

        Class itemClass = UserProfileItem.class;

        // Profiles are sorted by orderIndex, then last name, then first name, so profiles with
        // equal indexes get a stable order.
        OrderedQuery whereQuery = new WhereQuery()
                .in("id", userProfileIdsList.toArray(new String[0]))
                .orderBy("orderIndex")
                .thenBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD)
        ;
        return CollectionManager.getRefCollectionItems(itemClass, this.getCollectionName(),
                "userProfileIds", whereQuery);
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        this.realmSet$titleNormalized(titleNormalized);
    }

    public String getSubtitleNormalized() {
        return realmGet$subtitleNormalized();
    }

    public void setSubtitleNormalized(String subtitleNormalized) {
        this.realmSet$subtitleNormalized(subtitleNormalized);
    }

    public String getDescriptionNormalized() {
        return realmGet$descriptionNormalized();
    }

    public void setDescriptionNormalized(String descriptionNormalized) {
        this.realmSet$descriptionNormalized(descriptionNormalized);
    }

    /**
     * A null or unrecognised stored value falls back to noIcon, because equalsIgnoreCase(null)
     * returns false for every constant.
     */
    public ChildrenViewTypes getChildrenViewType() {
        return ChildrenViewTypes.getFromString(realmGet$childrenViewType());
    }

    public void setChildrenViewType(String childrenViewType) {
        this.realmSet$childrenViewType(childrenViewType);
    }

    public String getDeeplink() {
        return realmGet$deeplink();
    }

    public void setDeeplink(String deeplink) {
        this.realmSet$deeplink(deeplink);
    }

    /**
     * Returns this object, since it is already the Realm object.
     */
    @Nonnull
    @Override
    public GeneralCatalogItem getAsRealmObject() {
        return this;
    }

    /**
     * One constant per accepted style string, each supplying the layout for its rows.
     */
    public enum ChildrenViewTypes {
        noIcon("noIcon") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_noicon_item;
            }
        },
        smallIcon("smallIcon") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_smallicon_item;
            }
        },
        icon("icon") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_icon_item;
            }
        },
        image("image") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_image_item;
            }
        },
        logo("logo") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_logo_item;
            }
        },
        /**
         * Returns 0, which is not a valid Android resource id, so this style has no layout to
         * inflate.
         */
        hidden("hidden") {
            @Override
            int getTypeLayoutId() {
                return 0;
            }
        };

        /**
         * Public entry point to the package-private method each constant overrides.
         */
        public int getLayoutId() {
            return getTypeLayoutId();
        }

        abstract int getTypeLayoutId();

        private String stringRepresentation;

        ChildrenViewTypes(String stringRepresentation) {
            this.stringRepresentation = stringRepresentation;
        }

        @Override
        public String toString() {
            return stringRepresentation;
        }

        /**
         * Matching ignores case: "SmallIcon" gives smallIcon, while "grid" gives noIcon.
         */
        @Nonnull
        public static ChildrenViewTypes getFromString(@Nonnull String viewType) {
            for (ChildrenViewTypes type : ChildrenViewTypes.values()) {
                if (type.toString().equalsIgnoreCase(viewType))
                    return type;
            }
            return noIcon;
        }
    }

    /**
     * Plain field accessors for the Realm proxy interface. Every persisted-field getter and setter
     * above goes through them, so a proxy's overrides apply to all of that access.
     */
    @Override
    public String realmGet$childrenViewType() {
        return childrenViewType;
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
    public String realmGet$deeplink() {
        return deeplink;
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
    public String realmGet$externParams() {
        return externParams;
    }

    @Override
    public String realmGet$groupIds() {
        return groupIds;
    }

    @Override
    public String realmGet$groupTitle() {
        return groupTitle;
    }

    @Override
    public String realmGet$groupTitleNormalized() {
        return groupTitleNormalized;
    }

    @Override
    public String realmGet$iconFileId() {
        return iconFileId;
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
    public Integer realmGet$orderIndex() {
        return orderIndex;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public String realmGet$subtitleNormalized() {
        return subtitleNormalized;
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
    public String realmGet$userProfileIds() {
        return userProfileIds;
    }

    @Override
    public void realmSet$childrenViewType(String childrenViewType) {
        this.childrenViewType = childrenViewType;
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
    public void realmSet$deeplink(String deeplink) {
        this.deeplink = deeplink;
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
    public void realmSet$externParams(String externParams) {
        this.externParams = externParams;
    }

    @Override
    public void realmSet$groupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public void realmSet$groupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    @Override
    public void realmSet$groupTitleNormalized(String groupTitleNormalized) {
        this.groupTitleNormalized = groupTitleNormalized;
    }

    @Override
    public void realmSet$iconFileId(String iconFileId) {
        this.iconFileId = iconFileId;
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
    public void realmSet$orderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void realmSet$subtitleNormalized(String subtitleNormalized) {
        this.subtitleNormalized = subtitleNormalized;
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

    @Override
    public void realmSet$userProfileIds(String userProfileIds) {
        this.userProfileIds = userProfileIds;
    }
}
