/*
 * Realm-stored record of one photo catalog entry: title and subtitle with normalized copies, an
 * image file id, a parent id, a link, a publish stamp, group and tag id texts and an order index.
 * Title and subtitle read as "" when unset, and stamp texts become dates through DateUtils. setId
 * and setCollectionName each rebuild the primary key from id and collectionName. The extern params
 * text is mirrored into a map that Realm does not store and that is refilled when found empty.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A photo of a photo catalog; the image is the backend file imageFileId, url an optional link.
 */
public class PhotoCatalogItem extends RealmObject implements DataBaseItem<PhotoCatalogItem>, BaseItem {
    /**
     * Each constant equals the name of the field it stands for, so renaming a field means renaming
     * its constant too.
     */
    public static final String TITLE_FIELD = "title";
    public static final String SUBTITLE_FIELD = "subtitle";
    public static final String IMAGE_FILE_ID_FIELD = "imageFileId";
    public static final String PARENT_ID_FIELD = "parentId";

    @Setter
    private String title;
    @Getter @Setter
    private String titleNormalized;
    @Setter
    private String subtitle;
    @Getter @Setter
    private String subtitleNormalized;
    @Getter @Setter
    private String imageFileId;
    @Getter @Setter
    private String parentId;
    @Getter @Setter
    private String url;
    @Getter @Setter
    private String publishedAt;
    @Getter @Setter
    private String groupIds;
    @Getter @Setter
    private String tagsIds;
    @Getter @Setter
    private Integer orderIndex;

    /**
     * A missing title reads as "", since rows and filters call isEmpty on it.
     */
    @Nonnull
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Nonnull
    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    /**
     * No date for an empty publishedAt, without calling the parser.
     */
    @Nullable
    public Date getPublishedAtDate() {
        if (publishedAt == null || publishedAt.isEmpty()) {
            return null;
        }
        return DateUtils.parseDate(publishedAt);
    }
    /**
     * setId and setCollectionName keep this in step; anything that fills id or collectionName
     * another way must call generateCompoundKey itself, or the key keeps its old value.
     */
    @PrimaryKey
    private String compoundKey;
    @Getter
    private String id;
    @Getter
    private String collectionName;
    @Getter
    private String externParams;
    @Getter @Setter
    private String createdAt;
    @Getter @Setter
    private String updatedAt;

    /**
     * Realm ignores this field, so it is never stored; getExternParamsMap rebuilds it from
     * externParams whenever it is empty.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap = new HashMap<>();

    @Nonnull
    @Override
    public String getCompoundKey() {
        return compoundKey;
    }

    @Override
    public void generateCompoundKey() {
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    public void setId(@Nonnull String id) {
        this.id = id;
        generateCompoundKey();
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        generateCompoundKey();
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    @Override
    public Map<String, String> getExternParamsMap() {
        // An empty map counts as not yet built, so extern params text that yields no entries is
        // handed to the utility again on every call.
        if (externParamsMap.isEmpty()) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Unlike getPublishedAtDate there is no empty check here; DateUtils.parseDate decides what
        // a null or empty stamp gives.
        return DateUtils.parseDate(updatedAt);
    }

    @Nonnull
    @Override
    public PhotoCatalogItem getAsRealmObject() {
        // The item is already its own Realm model, so it is returned as is.
        return this;
    }
}
