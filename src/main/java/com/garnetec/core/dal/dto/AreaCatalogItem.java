/*
 * Maps one catalog area to a Realm row whose primary key is derived from the server id and the
 * collection name, so the same id can be stored once per collection. setId and setCollectionName
 * each rebuild that key. setExternParams rebuilds the unstored parameter map, which
 * getExternParamsMap also rebuilds when it finds it empty. getTitle and getUpdatedAtDate give the
 * BaseItem view of the item.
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
 * A place (room, hall, area) that events refer to by areaId.
 */
public class AreaCatalogItem extends RealmObject implements DataBaseItem<AreaCatalogItem>, BaseItem {
    /**
     * Equal to the title field's name, so field-based Realm queries can refer to it without
     * repeating the literal.
     */
    public static final String TITLE_FIELD = "title";

    @Setter
    private String title;
    @Setter
    private String titleNormalized;
    @Getter @Setter
    private String subtitle;
    @Getter @Setter
    private String subtitleNormalized;
    @Getter @Setter
    private String address;
    @Getter @Setter
    private String imageFileId;
    @Getter @Setter
    private String groupIds;
    /** The area that holds this one; the area page lists its children by it. */
    @Getter @Setter
    private String parentId;
    @Getter @Setter
    private Integer orderIndex;

    /**
     * A missing title reads as "", since rows and filters call isEmpty on it.
     */
    @Nonnull
    public String getTitle() {
        return title == null ? "" : title;
    }
    /**
     * Set only by generateCompoundKey: setId("7") alone keys on ("7", null), and a later
     * setCollectionName("areas") rekeys on ("7", "areas"), so the key is complete only once both
     * are set.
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
        // An empty map counts as not yet built, so a map that is still empty after the rebuild
        // calls the helper again on every read.
        if (externParamsMap.isEmpty()) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    /**
     * Parsed anew from the stored text on every call; the result may be null.
     */
    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(updatedAt);
    }

    @Nonnull
    @Override
    public AreaCatalogItem getAsRealmObject() {
        return this;
    }
}
