/*
 * Holds one stored notification record and turns it into display data: the type string, the JSON
 * text in data and the cached user profile are combined into the styled line, icon and title that
 * a list shows. Fields persisted by Realm are read and written only through the
 * realmGet$/realmSet$ accessors, while the @Ignore transient fields hold values worked out on
 * first use. getNotificationItemType, getPointsAmount and getUserProfileId each parse once and
 * keep the result, so generatePreparedText, getTitle and getImageResource can call them repeatedly
 * without parsing again. getPreparedText returns only what the last generatePreparedText call
 * stored, so it stays null until that method has run.
 */
package com.garnetec.core.dal.dto;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.utils.ObjectStringDeserializer;
import com.garnetec.core.mvna.interfaces.GeneratedSpannableTextShowing;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_NotificationItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import javax.annotation.Nullable;

public class NotificationItem extends RealmObject implements GeneratedSpannableTextShowing,
        com_garnetec_core_dal_dto_NotificationItemRealmProxyInterface {
    private static final String TAG = "NotificationItem";
    /**
     * Field names used to query the store by primary key and by read state.
     */
    public static String REALM_KEY_TITLE = "id";
    public static String REALM_IS_READ_TITLE = "isRead";
    @PrimaryKey
    private String id;
    private String createdAt;
    private String updatedAt;
    private Boolean isDeleted;
    private String type;
    @Ignore
    private transient NotificationItemType notificationItemType;
    private Boolean isRead;
    @JsonAdapter(ObjectStringDeserializer.class)
    private String data;
    private String title;
    private String body;
    private String deepLink;

    @Ignore
    private transient SpannableString preparedText;

    @Ignore
    private transient UserProfileItem userProfile;
    @Ignore
    private transient Integer pointsAmount;

    @Ignore
    private transient Integer userProfileId;

    @Ignore
    private transient Integer imageResource;

    /**
     * When the instance is a Realm proxy, its object context is injected at construction; plain
     * instances skip this step.
     */
    public NotificationItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    /**
     * Parses createdAt via DateUtils; any exception is logged and the epoch (new Date(0)) is
     * returned instead, so a failed parse yields a date rather than an exception.
     */
    public Date getCreatedAtDate() {
        Date date = new Date(0);

        try {
            String stringValue = getCreatedAt();

            date = DateUtils.parseDate(stringValue);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return date;
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public Boolean getDeleted() {
        return realmGet$isDeleted();
    }

    public void setDeleted(Boolean deleted) {
        realmSet$isDeleted(deleted);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Parses type once and caches it; Enum.valueOf throws for a null string or for a name that is
     * not one of the constants, and both cases fall back to unknown. setType does not clear the
     * cache, so a type read earlier stays in effect.
     */
    public NotificationItemType getNotificationItemType() {
        if (notificationItemType != null) return notificationItemType;
        try {
            String tmpType = getType();
            notificationItemType = NotificationItemType.valueOf(tmpType);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            notificationItemType = NotificationItemType.unknown;
        }
        return notificationItemType;
    }

    /**
     * Keeps the cached enum and the stored string in step; the argument must be non-null because
     * its name is written through toString.
     */
    public void setNotificationItemType(NotificationItemType notificationItemType) {
        this.notificationItemType = notificationItemType;
        realmSet$type(this.notificationItemType.toString());
    }

    public Boolean getRead() {
        return realmGet$isRead();
    }

    public void setRead(Boolean read) {
        realmSet$isRead(read);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public String getTitle() {
        // Points notifications with a zero or negative amount have no title: data {"amount": -5}
        // gives null here, while {"amount": 5} or a missing amount returns the stored title.
        if (getNotificationItemType() == NotificationItemType.points && getPointsAmount() != null && getPointsAmount() <= 0) return null;

        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    public String getDeepLink() {
        return realmGet$deepLink();
    }

    public void setDeepLink(String deepLink) {
        realmSet$deepLink(deepLink);
    }

    /**
     * Looks up the author in UserProfileManager's cache by the id taken from data; a null lookup
     * result is stored as null, so the lookup is tried again on the next call.
     */
    public UserProfileItem getUserProfile() {
        if (userProfile == null && getUserProfileId() != null) {
            UserProfileManager userProfileManager = UserProfileManager.getInstance();
            userProfile = userProfileManager.getUserProfileFromCache(getUserProfileId());
        }

        return userProfile;
    }

    /**
     * Reads userId from the data JSON and caches it. Null or empty data gives null; data that is
     * not a JSON object, or a userId that is not an int, throws inside the try and is logged,
     * leaving null. When the key is absent nothing is cached and the JSON is parsed again next
     * time.
     */
    @Nullable
    public Integer getUserProfileId() {
        if (userProfileId != null) return userProfileId;

        if (getData() == null || getData().isEmpty()) return null;

        try {
            JsonParser parser = new JsonParser();
            JsonObject dataObject = (JsonObject) parser.parse(getData());
            if (dataObject.has("userId")) {
                userProfileId = dataObject.get("userId").getAsInt();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return userProfileId;
    }

    @Nullable
    @Override
    public SpannableString getPreparedText() {
        return preparedText;
    }

    /**
     * Builds the display line from the type, the author name and the points amount, stores it in
     * preparedText and returns it. For types other than campaign and points, a missing author
     * returns an empty string without touching preparedText. Campaign items, and points items
     * without an amount, end with preparedText set to null.
     */
    @Override
    public SpannableString generatePreparedText(Context context) {
        String text = null;
        String firstFormatting = null;
        String name = "";
        UserProfileItem user;
        String pointsFormatting = null;
        String pointsText = null;

        user = getUserProfile();

        if (user == null && getNotificationItemType() != NotificationItemType.campaign && getNotificationItemType() != NotificationItemType.points) {
            return new SpannableString("");
        }
        // name stays "" when there is no user, which only points and campaign items reach; neither
        // of them builds firstFormatting.
        if (user != null) name = user.getNameText();
        switch (getNotificationItemType()) {
            case points:
                Integer amount = getPointsAmount();
                if (amount != null) {
                    int absValue = Math.abs(amount);
                    // Grammatical case of the word "point" depends on the last digits of the amount
                    pointsFormatting = "Plural";
                    // Worked cases: 12 (and any number whose last two digits are 11 to 19) keeps
                    // Plural; 22 ends in 2, so Genitive; 21 ends in 1, so Nominative; 25 ends in 5
                    // and stays Plural. The absolute value is used, so -22 is treated like 22.
                    if (!(absValue % 100 > 10 && absValue % 100 < 20)) {
                        int rest = absValue % 10;
                        if (rest > 1 && rest < 5) {
                            pointsFormatting = "Genitive";
                        } else if (rest == 1) {
                            pointsFormatting = "Nominative";
                        }
                    }
                    // The sign picks the accrued or the charged phrase, and the number is then
                    // printed without its sign: -3 becomes the charged text, then 3, then the
                    // point word.
                    String firstPart = (amount >= 0) ? "AccruedPointsNotificationText" : "ChargedPointsNotificationText";
                    amount = (amount >= 0) ? amount : (-amount);
                    pointsText = LocalizationManager.getClassLocalizedString(NotificationsListActor.class, firstPart, pointsFormatting) + " " + amount + " " + LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "Point", pointsFormatting);
                }
                break;
            case like:
                firstFormatting = name + " " + LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "LikeNotificationText");
                break;

            case favorite:
                firstFormatting = name + " " + LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "FavoritesNotificationText");
                break;

            case postLike:
                firstFormatting = name + " " + LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "PostLikeNotificationText");
                break;


            case gembaLike:
                firstFormatting = name + " " + LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "PostLikeNotificationText");
                break;

            case comment:
                firstFormatting = name + " " + LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "PostCommentNotificationText");
                break;

        }

        // Social types get two styled ranges: the name from 0 to name.length() in the medium face
        // and name colour, and the phrase after the separating space (starting at name.length() +
        // 1) in the regular face and text colour. Points text carries no spans.
        if (firstFormatting != null) {
            text = firstFormatting;
            preparedText = new SpannableString(text);
            preparedText.setSpan(new TextAppearanceSpan(context, R.style.GarnetecBaseTheme_TextView_Roboto_Medium), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            preparedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nla_item_spannable_title_name_color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            preparedText.setSpan(new TextAppearanceSpan(context, R.style.GarnetecBaseTheme_TextView_Roboto), name.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            preparedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nla_item_spannable_title_text_color)), name.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (pointsText != null) {
            preparedText = new SpannableString(pointsText);
        } else {
            preparedText = null;
        }

        return preparedText;
    }

    /**
     * Returns the text key from the data JSON, or "" when data is empty, lacks the key or fails to
     * parse; unlike the other data readers, this one is not cached.
     */
    public String getCommentText() {
        String commentText = "";

        if (getData() == null || getData().isEmpty()) return commentText;

        try {
            JsonParser parser = new JsonParser();
            JsonObject dataObject = (JsonObject) parser.parse(getData());
            if (dataObject.has("text")) {
                commentText = dataObject.get("text").getAsString();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return commentText;
    }

    /**
     * Reads amount from the data JSON and caches it, with the same null and failure handling as
     * getUserProfileId; a negative value selects the charged wording and the minus icon.
     */
    @Nullable
    private Integer getPointsAmount() {
        if (pointsAmount != null) return pointsAmount;

        if (getData() == null || getData().isEmpty()) return null;

        try {
            JsonParser parser = new JsonParser();
            JsonObject dataObject = (JsonObject) parser.parse(getData());
            if (dataObject.has("amount")) {
                pointsAmount = dataObject.get("amount").getAsInt();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return pointsAmount;
    }

    /**
     * Only points notifications with a known amount get a drawable: plus for zero or more, minus
     * for a negative amount. Every other case returns 0, and because nothing is cached then, the
     * switch runs again on each call.
     */
    public int getImageResource() {
        if (imageResource != null) return imageResource;

        switch (getNotificationItemType()) {
            case points:
                if (getPointsAmount() != null) imageResource = getPointsAmount() >= 0 ? R.drawable.ic_notification_points_plus : R.drawable.ic_notification_points_minus;
                break;
        }

        return imageResource != null ? imageResource : 0;
    }

    /**
     * Constant names must match the stored type string exactly, since getNotificationItemType maps
     * it with valueOf; any other string maps to unknown.
     */
    public enum NotificationItemType {
        unknown,
        campaign,
        like,
        favorite,
        postLike,
        gembaLike,
        comment,
        points
    }

    /**
     * The realmGet$ and realmSet$ methods implement Realm's proxy interface for this class by
     * reading and writing the backing fields directly; the public getters and setters above go
     * through them.
     */
    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public String realmGet$deepLink() {
        return deepLink;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public Boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$deepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void realmSet$isRead(Boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
