/*
 * Declares fixed int ids for data binding properties, one per property name, with no behaviour of
 * its own. Binding code and observable models pass these ids to say which property changed. The
 * values are compile-time constants, which javac copies into the classes that use them, so
 * renumbering here needs this class, the other BR class and every user rebuilt together.
 */
package com.garnetec.app;

/**
 * Integer ids for Android data binding properties, numbered from 0 in alphabetical order of name.
 * The com.garnetec.core BR class holds the same names with the same numbers. Keep both identical,
 * so an id taken from either class names the same property. Adding a name shifts the number of
 * every name after it.
 */
public class BR {
    /**
     * Id 0 is the data binding library's catch-all: notifying with _all marks every bound property
     * of an object as changed, not just one. The leading underscore sorts before any lowercase
     * letter, which is why this name holds 0.
     */
    public static final int _all = 0;
    public static final int actionText = 1;
    public static final int active = 2;
    /**
     * A name that is a prefix of a longer name sorts first, so actor takes 3 and actorView takes
     * 4. The same holds for comment and commentItem, and for unreadCount, unreadCountColor and
     * unreadCountString.
     */
    public static final int actor = 3;
    public static final int actorView = 4;
    public static final int adapter = 5;
    public static final int attachmentPreviewItem = 6;
    public static final int attachments = 7;
    public static final int authorName = 8;
    public static final int authorNameColor = 9;
    /**
     * Worked example of the shift: adding a name such as badge would place it after authorProfile
     * at 11. That moves childItemsLoaded to 12 and every later id up by one, so both BR classes
     * must change together.
     */
    public static final int authorProfile = 10;
    public static final int childItemsLoaded = 11;
    public static final int comment = 12;
    public static final int commentItem = 13;
    public static final int commentsRecyclerView = 14;
    public static final int commentsView = 15;
    public static final int completedTaskCount = 16;
    public static final int deeplinkContainsNewUnreadItem = 17;
    public static final int expanded = 18;
    public static final int fileAttachment = 19;
    public static final int header = 20;
    public static final int iconSize = 21;
    public static final int iconTextSize = 22;
    public static final int ignoreDeeplinkOnOpen = 23;
    public static final int infiniteScrollItem = 24;
    public static final int item = 25;
    public static final int itemBadgeText = 26;
    public static final int itemParent = 27;
    public static final int lastMessageOrCreateDate = 28;
    public static final int likeCountText = 29;
    public static final int likes = 30;
    public static final int localNotification = 31;
    public static final int memberCount = 32;
    public static final int menuItem = 33;
    public static final int menuListActor = 34;
    public static final int message = 35;
    public static final int messenger = 36;
    public static final int navigationActor = 37;
    public static final int placeholderItem = 38;
    public static final int profileHeader = 39;
    public static final int progressVisible = 40;
    public static final int replyButtonItem = 41;
    public static final int reversedLayout = 42;
    public static final int room = 43;
    public static final int sectionItem = 44;
    public static final int showAllButton = 45;
    public static final int showAttachments = 46;
    public static final int showBadge = 47;
    public static final int showEventSpeakers = 48;
    public static final int showMessageText = 49;
    public static final int showSpeakerWork = 50;
    public static final int showTags = 51;
    public static final int subtitle = 52;
    public static final int teaser = 53;
    public static final int time = 54;
    public static final int title = 55;
    public static final int titleOrName = 56;
    public static final int totalTaskCount = 57;
    public static final int unreadCount = 58;
    public static final int unreadCountColor = 59;
    public static final int unreadCountString = 60;
    public static final int uploadAttachmentState = 61;
    public static final int userStatusContainerBackgroundRes = 62;
    public static final int userStatusContainerBackgroundStrokeWidth = 63;
    public static final int userStatusContainerSize = 64;
    public static final int userStatusIconRes = 65;
    /**
     * This is the highest id, so the 67 names run from 0 to 66 with no gaps. A new name goes in
     * its sorted place, not at the end.
     */
    public static final int userStatusIconSize = 66;
}
