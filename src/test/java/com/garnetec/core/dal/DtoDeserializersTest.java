/*
 * Checks how Gson fills the array-text fields of UserProfileItem and VideoCatalogItem. A JSON
 * array is kept as its compact JSON text, a JSON null stays null, and a string that already holds
 * array text is kept as that text. getGroupIdsList reads the stored text back as a two-entry list.
 */
package com.garnetec.core.dal;

import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The array-text fields of DTOs read from server JSON.
 */
public class DtoDeserializersTest {

    @Test
    public void arraysAreKeptAsTheirJsonTextAndNullStaysNull() {
        UserProfileItem profile = new Gson().fromJson("{\"id\":\"p1\",\"userId\":7,\"firstName\":\"Anna\","
                + "\"groupIds\":[\"g1\",\"g2\"],\"relatedUserProfileIds\":null}", UserProfileItem.class);
        assertEquals("[\"g1\",\"g2\"]", profile.getGroupIds());
        assertEquals(2, profile.getGroupIdsList().size());
        assertNull(profile.getRelatedUserProfileIds());

        VideoCatalogItem video = new Gson().fromJson("{\"id\":\"v1\",\"tagsIds\":[],\"groupIds\":\"[\\\"g3\\\"]\"}", VideoCatalogItem.class);
        assertEquals("[]", video.getTagsIds());
        assertEquals("[\"g3\"]", video.getGroupIds());
    }
}
