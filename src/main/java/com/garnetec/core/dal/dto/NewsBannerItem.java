/*
 * Stores one news banner as a Realm row keyed by id and collection name, with the image, link,
 * order index and allowed groups it is shown with. Setting id or collectionName rebuilds the key,
 * and setting externParams rebuilds the unstored parameter map, which is also rebuilt on read when
 * empty. addViewShowListener is a runtime hook set from the view and never stored.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewShowListener;

import com.google.gson.annotations.JsonAdapter;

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
 * A banner over the news list: an image that opens deepLink.
 */
public class NewsBannerItem extends RealmObject implements DataBaseItem<NewsBannerItem> {
    @Setter
    private String title;
    @Getter @Setter
    private String imageFileId;
    @Getter @Setter
    private String deepLink;
    /**
     * A boxed value, so a banner without an index holds null rather than 0.
     */
    @Getter @Setter
    private Integer orderIndex;
    /**
     * Groups that may see it, as array text; queried by BaseCatalogActor.getGroupsFilterCondition.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    /**
     * Set by the news view so that the banner row reports when it is shown.
     */
    @Ignore
    @Getter @Setter
    private transient ExecuteWithParamOnViewClosure<ViewShowListener> addViewShowListener;

    /**
     * A missing title reads as "", since rows and filters call isEmpty on it.
     */
    @Nonnull
    public String getTitle() {
        return title == null ? "" : title;
    }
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
     * Kept out of the Realm schema and serialization; rebuilt from externParams.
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
        // Example: setId("5") then setCollectionName("banners") keys the row first on ("5", null),
        // then on ("5", "banners").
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
        // An empty map counts as unbuilt and triggers a rebuild from externParams on each read
        // while it stays empty.
        if (externParamsMap.isEmpty()) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parsed on every call; may be null.
        return DateUtils.parseDate(updatedAt);
    }

    @Nonnull
    @Override
    public NewsBannerItem getAsRealmObject() {
        return this;
    }
}
