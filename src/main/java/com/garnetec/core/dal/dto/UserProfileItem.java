/*
 * Realm-stored user profile that formats itself for display and for sending back to the server.
 * The display helpers join trimmed name and work parts and skip blank ones, and getGroupIdsList
 * parses the groupIds array text with Gson. merge copies another profile over this one field by
 * field. getAsJsonString builds the request body from the editable fields, the array texts parsed
 * back into arrays, and any extern params that are not already present. As in the other items,
 * setId and setCollectionName rebuild the primary key.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A user's profile: an item of the profile collection (the userProfile service's schemaId), found
 * by userId. groupIds and relatedUserProfileIds hold JSON array text.
 */
public class UserProfileItem extends RealmObject implements DataBaseItem<UserProfileItem> {
    /**
     * getAsJsonString writes these names as JSON keys, so each must match the server's field name.
     */
    public static final String USER_ID_FIELD = "userId";
    public static final String FIRST_NAME_FIELD = "firstName";
    public static final String LAST_NAME_FIELD = "lastName";
    public static final String COMPANY_FIELD = "company";
    public static final String POSITION_FIELD = "position";
    public static final String MENTOR_ID_FIELD = "mentorId";
    public static final String ONBOARDING_USER_FIELD = "onboardingUser";

    @Getter @Setter
    private Integer userId;
    @Getter @Setter
    private String firstName;
    @Getter @Setter
    private String firstNameNormalized;
    @Getter @Setter
    private String lastName;
    @Getter @Setter
    private String lastNameNormalized;
    @Getter @Setter
    private String email;
    @Getter @Setter
    private String phoneNumber;
    @Getter @Setter
    private String company;
    @Getter @Setter
    private String companyNormalized;
    @Getter @Setter
    private String position;
    @Getter @Setter
    private String positionNormalized;
    @Getter @Setter
    private String biography;
    @Getter @Setter
    private String photoFileId;
    @Getter @Setter
    private String mentorId;
    @Getter @Setter
    @JsonAdapter(ArrayStringDeserializer.class)
    private String relatedUserProfileIds;
    /**
     * Boxed, so a missing value can be stored as null; the getter reads null as false.
     */
    private Boolean onboardingUser;
    @Getter @Setter
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    @Getter @Setter
    private Integer orderIndex;

    public boolean getOnboardingUser() {
        // Null and false both give false, so the unboxing here never meets a null.
        return onboardingUser != null && onboardingUser;
    }

    public void setOnboardingUser(Boolean onboardingUser) {
        this.onboardingUser = onboardingUser;
    }

    /**
     * The groups from the groupIds array text; empty when there are none.
     */
    @Nonnull
    public List<String> getGroupIdsList() {
        // Missing, empty and literal "null" text all give an empty list without parsing. For
        // example "[\"a\",\"b\"]" gives a and b, while malformed text makes Gson throw a
        // JsonSyntaxException.
        if (groupIds == null || groupIds.isEmpty() || groupIds.equals("null")) {
            return new ArrayList<>();
        }
        List<String> result = new Gson().fromJson(groupIds, new TypeToken<List<String>>() {
        }.getType());
        // A null parse result also becomes an empty list, so callers never get null.
        return result != null ? result : new ArrayList<String>();
    }

    /**
     * "First Last", either part left out when empty.
     */
    @Nonnull
    public String getNameText() {
        return join(" ", firstName, lastName);
    }

    /**
     * "Position, Company", or null when both are empty (the row then hides the line).
     */
    @Nullable
    public String getWorkText() {
        String text = join(", ", position, company);
        return text.isEmpty() ? null : text;
    }

    /**
     * Each part is trimmed, and dropped when null or blank, and the delimiter goes only between
     * two kept parts. (" Ann ", null) gives "Ann", ("Lead", "Sales") with ", " gives "Lead,
     * Sales", and two blanks give "", which getWorkText turns into null.
     */
    private static String join(String delimiter, String first, String second) {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{first, second}) {
            if (part != null && !part.trim().isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(delimiter);
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }

    /**
     * Takes every stored field of the other profile, key fields included.
     */
    public void merge(@Nonnull UserProfileItem other) {
        // A field added to the class has to be added here as well, or merge leaves its old value
        // in place.
        compoundKey = other.compoundKey;
        id = other.id;
        collectionName = other.collectionName;
        externParams = other.externParams;
        // The map is emptied rather than copied, so the next getExternParamsMap rebuilds it from
        // the externParams just taken over.
        externParamsMap = new HashMap<>();
        createdAt = other.createdAt;
        updatedAt = other.updatedAt;
        userId = other.userId;
        firstName = other.firstName;
        firstNameNormalized = other.firstNameNormalized;
        lastName = other.lastName;
        lastNameNormalized = other.lastNameNormalized;
        email = other.email;
        phoneNumber = other.phoneNumber;
        company = other.company;
        companyNormalized = other.companyNormalized;
        position = other.position;
        positionNormalized = other.positionNormalized;
        biography = other.biography;
        photoFileId = other.photoFileId;
        mentorId = other.mentorId;
        relatedUserProfileIds = other.relatedUserProfileIds;
        onboardingUser = other.onboardingUser;
        groupIds = other.groupIds;
        orderIndex = other.orderIndex;
    }

    /**
     * The profile as the server takes it: the editable fields, the array texts as arrays and the
     * extern params as their fields. A new profile carries no id.
     */
    @Nonnull
    public String getAsJsonString(boolean forCreate) {
        JsonObject json = new JsonObject();
        // A create body leaves the id out, and so does a profile whose id is null.
        if (!forCreate && id != null) {
            json.addProperty(ID_TITLE, id);
        }
        // A null field goes in as a JSON null rather than being skipped, because addProperty turns
        // null into JsonNull.
        json.addProperty(USER_ID_FIELD, userId);
        json.addProperty(FIRST_NAME_FIELD, firstName);
        json.addProperty(LAST_NAME_FIELD, lastName);
        json.addProperty("email", email);
        json.addProperty("phoneNumber", phoneNumber);
        json.addProperty(COMPANY_FIELD, company);
        json.addProperty(POSITION_FIELD, position);
        json.addProperty("biography", biography);
        json.addProperty("photoFileId", photoFileId);
        json.addProperty(MENTOR_ID_FIELD, mentorId);
        json.addProperty(ONBOARDING_USER_FIELD, onboardingUser);
        json.addProperty(ORDER_INDEX_FIELD, orderIndex);
        JsonParser parser = new JsonParser();
        // The array texts are parsed back into JSON, so the server gets arrays rather than quoted
        // strings; malformed text can make the parser throw.
        if (relatedUserProfileIds != null && !relatedUserProfileIds.isEmpty()) {
            json.add("relatedUserProfileIds", parser.parse(relatedUserProfileIds));
        }
        if (groupIds != null && !groupIds.isEmpty()) {
            json.add("groupIds", parser.parse(groupIds));
        }
        // Extern params only fill keys the body lacks, so the fixed fields win. With extern params
        // firstName=X and room=5, only room is added, as a string. Calling getExternParamsMap here
        // may first rebuild the map.
        for (Map.Entry<String, String> entry : getExternParamsMap().entrySet()) {
            if (!json.has(entry.getKey())) {
                json.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return json.toString();
    }
    /**
     * Set through generateCompoundKey by setId and setCollectionName, or copied whole by merge.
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
     * Realm does not store this field; it is refilled from externParams when empty, and merge
     * empties it.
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
        if (externParamsMap.isEmpty()) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // The stamp goes to DateUtils.parseDate without a check.
        return DateUtils.parseDate(updatedAt);
    }

    @Nonnull
    @Override
    public UserProfileItem getAsRealmObject() {
        return this;
    }
}
