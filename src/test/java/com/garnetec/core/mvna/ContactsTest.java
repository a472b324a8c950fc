/*
 * Tests the contacts catalog and the contact page in a running app, and holds two static helpers
 * that other tests reuse. ids reads the ids of one row type from a list, and row scrolls to a
 * position and returns that row's binding. The catalog test narrows the list by search and then by
 * tag, stars a contact and opens it. The page test waits for the header, events and like listener,
 * then checks that calling, liking, the photo and the custom button each reach their target.
 */
package com.garnetec.core.mvna;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.PartialContactCatalogItemBinding;
import com.garnetec.core.mvna.actorviews.ContactsCatalogActorView;
import com.garnetec.core.mvna.actorviews.ContactsPageActorView;
import com.garnetec.core.mvna.actorviews.PhotoViewerActorView;
import com.garnetec.core.mvna.actorviews.WebBrowserActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The contacts catalog (list, search, tags, star, open) and the contact page (call, like, photo,
 * events, custom button; its "Message" button is MessengerTest.contactPageOpensDirectChat).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The ids of the rows of that class in a list (contacts of the data file only, not the user's own profile). */
    static List<String> ids(RecyclerView list, Class<?> type) {
        // Rows come from RunningApp.rows. A profile counts only if its id matches u1 to u4, an
        // event item always counts, and a row whose class is not the requested type is skipped.
        // For profile rows u1, x9 and u2 with type UserProfileItem, the result is [u1, u2].
        List<String> ids = new ArrayList<>();
        for (Object row : RunningApp.rows(list)) {
            if (row instanceof UserProfileItem && type == UserProfileItem.class) {
                // The u[1-4] pattern drops every other profile, such as the user's own row.
                if (((UserProfileItem) row).getId().matches("u[1-4]")) {
                    ids.add(((UserProfileItem) row).getId());
                }
            } else if (row instanceof EventCatalogItem && type == EventCatalogItem.class) {
                ids.add(((EventCatalogItem) row).getId());
            }
        }
        return ids;
    }

    /** The binding of a list row, once it is laid out. */
    static ViewDataBinding row(RunningApp app, RecyclerView list, int position) throws Exception {
        // Scrolling first makes the RecyclerView lay out a holder for a position that may be off
        // screen; the poll then waits for that holder.
        list.scrollToPosition(position);
        app.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The cast expects the list's adapter to use BindingHolder holders.
        return ((BindingHolder<?>) list.findViewHolderForAdapterPosition(position)).getBinding();
    }

    @Test
    public void catalogListsSearchesFiltersStarsAndOpensContact() throws Exception {
        // The next line expects this actor address to open the contacts catalog view.
        app.open("actor:22");
        ContactsCatalogActorView view = app.view(ContactsCatalogActorView.class);
        ContactsCatalogActor actor = view.getNavigationActor();
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> ids(list, UserProfileItem.class).equals(Arrays.asList("u1", "u2", "u3", "u4")));

        // Setting the search string alone does not refresh the list; reloadCollectionData does,
        // after which only u2 matches develop.
        actor.setSearchString("develop");
        actor.reloadCollectionData();
        app.waitUntil(() -> ids(list, UserProfileItem.class).equals(Collections.singletonList("u2")));

        // The search is cleared first, so the result [u1, u4] comes from tag ct1 alone.
        actor.setSearchString(null);
        TagItem tag = new TagItem();
        tag.setId("ct1");
        actor.setSelectedFilterTags(Collections.singletonList(tag));
        actor.reloadCollectionData(true);
        app.waitUntil(() -> ids(list, UserProfileItem.class).equals(Arrays.asList("u1", "u4")));

        // In the tag-filtered list [u1, u4], position 1 is u4, which the favourite and open checks
        // expect.
        PartialContactCatalogItemBinding row = (PartialContactCatalogItemBinding) row(app, list, 1);
        // The favourites poll that follows shows that this callback stars the row's contact u4
        // under userProfiles.
        row._internalCallbackOnClick(2, row.getRoot());
        app.waitUntil(() -> FavoritesManager.getInstance().getItemFavorite("userProfiles", "u4") != null);

        // The page opens without delay, so its objectId is asserted without waiting.
        row._internalCallbackOnClick(1, row.getRoot());
        assertEquals("u4", app.view(ContactsPageActorView.class).getNavigationActor().getObjectId());
    }

    @Test
    public void contactPageCallsLikesShowsPhotoEventsAndButton() throws Exception {
        app.open("actor:ContactsPageActor?params=" + Uri.encode("{\"schemaId\":\"userProfiles\",\"objectId\":\"u2\"}"));
        ContactsPageActorView page = app.view(ContactsPageActorView.class);
        View root = page.getView();
        TextView title = root.findViewById(R.id.text_header_title);
        RecyclerView events = root.findViewById(R.id.recycler_child_events_container);
        // Title, events adapter and like listener are awaited together, so the clicks below find
        // the page bound.
        app.waitUntil(() -> "Ben Clark".equals(title.getText().toString()) && events.getAdapter() != null
                && root.findViewById(R.id.linear_header_like_layout).hasOnClickListeners());
        assertEquals(Collections.singletonList("e1"), ids(events, EventCatalogItem.class));

        View phone = root.findViewById(R.id.relative_phone_number);
        assertEquals(View.VISIBLE, phone.getVisibility());
        phone.performClick();
        // The dial intent is polled from the activity's started-activity queue until it has
        // ACTION_DIAL and the contact's number.
        app.waitUntil(() -> {
            Intent dial = Shadows.shadowOf(app.activity).peekNextStartedActivity();
            return dial != null && Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:+49301234562".equals(dial.getDataString());
        });

        root.findViewById(R.id.linear_header_like_layout).performClick();
        // The like is checked through RatingsManager rather than on screen: rating 1 for
        // userProfiles u2.
        app.waitUntil(() -> Integer.valueOf(1).equals(RatingsManager.getInstance().getRating("userProfiles", "u2", false).getRating()));

        root.findViewById(R.id.image_user_profile).performClick();
        // Only the image path of the first URL handed to the photo viewer is checked.
        assertTrue(app.view(PhotoViewerActorView.class).getNavigationActor().getImageUrls().get(0).contains("files/img-user-2/"));

        root.findViewById(R.id.linear_header_custom_button_layout).performClick();
        assertEquals("https://example.com/people/2", app.view(WebBrowserActorView.class).getNavigationActor().getUrl());
    }
}
