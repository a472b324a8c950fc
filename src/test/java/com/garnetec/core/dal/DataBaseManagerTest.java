/*
 * Exercises DataBaseManager queries, sorting, paging, updates and deletes over UserProfileItem
 * rows. Before each test, storeProfiles clears all profiles and writes five into "people" (ids p1
 * to p5, userId and orderIndex 1 to 5). It also writes one into "others" that reuses id p1, so
 * every check also shows that results stay inside their collection. The ids helpers reduce results
 * to id lists and list builds the expected ones. Unsorted queries are expected to return rows in
 * p1 to p5 order.
 */
package com.garnetec.core.dal;

import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Queries, updates and deletes through DataBaseManager and QueryRealmExecutor over stored items.
 */
public class DataBaseManagerTest {

    private static final String PEOPLE = "people";
    private final DataBaseManager db = DataBaseManager.getInstance();

    @Before
    public void storeProfiles() {
        db.deleteAll(UserProfileItem.class);
        List<UserProfileItem> items = new ArrayList<>();
        // Each row holds first name, last name and groupIds as JSON array text. A null leaves
        // groupIds unset, which the group test treats as missing, while "[]" is the empty array.
        String[][] names = {{"Anna", "Berg", "[\"g1\"]"}, {"Boris", "Adler", "[]"}, {"Hannah", "Cole", null},
                {"Ivan", "Berg", "[\"g2\"]"}, {"Olga", "Dahl", "[\"g1\",\"g2\"]"}};
        for (int i = 0; i < names.length; i++) {
            items.add(profile(PEOPLE, "p" + (i + 1), i + 1, names[i][0], names[i][1], names[i][2]));
        }
        // This row has the same id and user id as Anna Berg but a different collection and last
        // name, so a query or delete that ignored the collection would show up.
        items.add(profile("others", "p1", 1, "Anna", "Zorn", null));
        db.addOrUpdate(items);
    }

    private static UserProfileItem profile(String collection, String id, int userId, String first, String last, String groupIds) {
        UserProfileItem item = new UserProfileItem();
        item.setCollectionName(collection);
        item.setId(id);
        item.setUserId(userId);
        item.setOrderIndex(userId);
        item.setFirstName(first);
        item.setFirstNameNormalized(first.toLowerCase());
        item.setLastName(last);
        item.setGroupIds(groupIds);
        return item;
    }

    private List<String> ids(WhereQuery query) {
        return ids(db.getItems(UserProfileItem.class, PEOPLE, query));
    }

    private static List<String> ids(List<UserProfileItem> items) {
        List<String> ids = new ArrayList<>();
        for (UserProfileItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void whereConditionsSelectWithinTheCollection() {
        assertEquals(list("p2"), ids(new WhereQuery().equals(UserProfileItem.USER_ID_FIELD, 2)));
        assertEquals(list("p1", "p3", "p4", "p5"), ids(new WhereQuery().notEquals(UserProfileItem.USER_ID_FIELD, 2)));
        // Zorn is also listed, but only the Berg rows p1 and p4 come back, because Zorn lives in
        // "others".
        assertEquals(list("p1", "p4"), ids(new WhereQuery().in(UserProfileItem.LAST_NAME_FIELD, new String[]{"Berg", "Zorn"})));
        // "AN" is expected to match Anna, Hannah and Ivan, so the match ignores case.
        assertEquals(list("p1", "p3", "p4"), ids(new WhereQuery().like(UserProfileItem.FIRST_NAME_FIELD, "AN")));
        // between includes both ends: orderIndex 2 to 4 gives p2, p3 and p4.
        assertEquals(list("p2", "p3", "p4"), ids(new WhereQuery().between("orderIndex", 2, 4)));
        assertEquals(list("p4", "p5"), ids(new WhereQuery().greaterThan(UserProfileItem.USER_ID_FIELD, 3)));
        assertEquals(list("p1"), ids(new WhereQuery().lessThan(UserProfileItem.USER_ID_FIELD, 2)));
        // No row has userId 9, so the or-branch adds nothing and only the Berg rows remain.
        assertEquals(list("p1", "p4"), ids(new WhereQuery().equals(UserProfileItem.LAST_NAME_FIELD, "Berg")
                .or().equals(UserProfileItem.USER_ID_FIELD, 9)));
    }

    @Test
    public void groupFilterMatchesMissingOrEmptyGroupsOnlyTogetherWithTheOtherConditions() {
        // Matches rows whose groupIds contain g2 (p4, p5), rows without the field (p3) and rows
        // with the empty array (p2). p1, which has only g1, is left out.
        WhereQuery query = new WhereQuery().containsAny("groupIds", "g2")
                .or().notExists("groupIds")
                .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        assertEquals(list("p2", "p3", "p4", "p5"), ids(query));
        // The global condition applies to the whole or-chain, not just its last term: userId
        // greater than 2 drops p2 and keeps p3, p4 and p5.
        query.setGlobalCondition(new WhereQuery().greaterThan(UserProfileItem.USER_ID_FIELD, 2));
        assertEquals(list("p3", "p4", "p5"), ids(query));
    }

    @Test
    public void orderSkipAndTakePageTheSortedResults() {
        // Last names descending give Dahl p5, Cole p3, Berg p1 and p4 (Anna before Ivan by first
        // name), then Adler p2. Skipping one and taking three leaves p3, p1 and p4.
        List<UserProfileItem> page = db.getItems(UserProfileItem.class, PEOPLE, new WhereQuery()
                .orderByDescending(UserProfileItem.LAST_NAME_FIELD).thenBy(UserProfileItem.FIRST_NAME_FIELD).skip(1).take(3));
        assertEquals(list("p3", "p1", "p4"), ids(page));
        OrderedQuery byName = new WhereQuery().orderBy(UserProfileItem.LAST_NAME_FIELD).thenBy(UserProfileItem.FIRST_NAME_FIELD);
        // Adding a sort to a wrapping OrderedQuery must leave byName untouched, so byName still
        // sorts by last name and then first name: Adler, Berg Anna, Berg Ivan, Cole, Dahl.
        new OrderedQuery(byName).thenByDescending(UserProfileItem.LAST_NAME_FIELD);
        assertEquals(list("p2", "p1", "p4", "p3", "p5"), ids(db.getItems(UserProfileItem.class, PEOPLE, byName)));
        // The count ignores take, so all five rows of the collection are counted despite take(2).
        assertEquals(5, db.getItemsCount(UserProfileItem.class, PEOPLE, new WhereQuery().take(2)));
    }

    @Test
    public void updateReplacesByPrimaryKeyAndReadsAreDetached() {
        // Same collection and id as the stored p2, so addOrUpdate replaces that row instead of
        // adding a sixth.
        UserProfileItem changed = profile(PEOPLE, "p2", 2, "Boris", "Brandt", null);
        db.addOrUpdate(changed);
        // Changing the written object afterwards, or changing a read result, must not reach the
        // stored row; both reads still give Brandt.
        changed.setLastName("Local");
        UserProfileItem read = db.getItem(UserProfileItem.class, "p2", PEOPLE);
        assertEquals("Brandt", read.getLastName());
        read.setLastName("Changed");
        assertEquals("Brandt", db.getItem(UserProfileItem.class, "p2", PEOPLE).getLastName());
        assertEquals(5, db.getItems(UserProfileItem.class, PEOPLE).size());
        assertEquals("Zorn", db.getItem(UserProfileItem.class, "p1", "others").getLastName());
    }

    @Test
    public void deletesByPrimaryKeyOfAnUnmanagedItemAndByField() {
        // An unmanaged item carrying only an id and a collection is enough for deleteRealmItems to
        // find the stored row, and the p1 in "others" survives.
        UserProfileItem stub = new UserProfileItem();
        stub.setId("p1");
        stub.setCollectionName(PEOPLE);
        List<UserProfileItem> stubs = new ArrayList<>();
        stubs.add(stub);
        db.deleteRealmItems(stubs);
        assertNull(db.getItem(UserProfileItem.class, "p1", PEOPLE));
        assertEquals("Zorn", db.getItem(UserProfileItem.class, "p1", "others").getLastName());

        // p1 is already gone, so this removes p4 and leaves p2, p3 and p5; passing a null query
        // reads the whole collection.
        db.deleteAll(UserProfileItem.class, UserProfileItem.LAST_NAME_FIELD, "Berg");
        assertEquals(list("p2", "p3", "p5"), ids((WhereQuery) null));

        FavoriteItem favorite = new FavoriteItem();
        favorite.setObjectId("n1");
        favorite.setCollectionName("news");
        db.addOrUpdate(favorite);
        // A separate object with the same collection and object id, not the stored instance, is
        // enough for delete to remove the favorite.
        FavoriteItem sameKey = new FavoriteItem();
        sameKey.setCollectionName("news");
        sameKey.setObjectId("n1");
        db.delete(sameKey);
        assertEquals(0, db.getItems(FavoriteItem.class, "news").size());
    }

    private static List<String> list(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }
}
