package com.garnetec.core.dal.dto;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The tag filter that the user chose in a catalog, kept per actor hash so that it survives the
 * screen.
 */
public class SelectedTagsInfo extends RealmObject {

    public static final String REALM_KEY_TITLE = "actorHash";

    @PrimaryKey
    private String actorHash;
    private RealmList<TagItem> tagItems;

    public void setActorHash(String actorHash) {
        this.actorHash = actorHash;
    }

    @Nullable
    public List<TagItem> getTagItems() {
        return tagItems;
    }

    /**
     * A null selection is kept as null, which tells "nothing chosen yet" from an empty choice.
     */
    public void setTagItems(@Nullable List<TagItem> tagItems) {
        if (tagItems == null) {
            this.tagItems = null;
        } else {
            this.tagItems = new RealmList<>();
            this.tagItems.addAll(tagItems);
        }
    }
}
