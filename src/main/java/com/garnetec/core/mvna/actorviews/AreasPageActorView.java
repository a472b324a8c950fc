/*
 * Loads and shows one area through its actor. onCreateView registers onCollectionLoadedClosure
 * with the actor and starts the load. When the actor reports completion, the closure groups the
 * events and passes the rows to showCollectionData on the UI thread. showCollectionData fills the
 * header and builds fresh adapters for both lists. The open-screen analytics event is sent either
 * in onResume or, if the area is not yet known, once after the first load.
 */
package com.garnetec.core.mvna.actorviews;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.dto.BackendImageStretch;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Page of one area: its picture and subtitle, the events held there (grouped by day, each row
 * opening the event) and its child areas (each opening their own area page).
 */
public class AreasPageActorView extends BaseNavigationActorView<AreasPageActor> {

    private static final int IMAGE_HEIGHT = 480;

    private SimpleDraweeView areaImage;
    private TextView areaSubtitle;
    private RecyclerView eventsRecyclerView;
    private RecyclerView childAreasRecyclerView;

    /**
     * Held in a field so the same instance is set in setNavigationActorClosures and cleared in
     * removeNavigationActorClosures.
     */
    private final ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // Grouping waits for its own worker, so it runs here, off the UI thread.
            List<EventCatalogItem> events = navigationActor.getEventItems();
            // Only the group under key "0" becomes the rows. With no events eventRows stays null,
            // and the events adapter gets no child items.
            final List<EventsCatalogRecyclerViewItem> eventRows = events != null && !events.isEmpty()
                    ? EventsCatalogActorView.groupChildItems(events, true).get("0") : null;
            // A detached fragment has no activity, so the loaded result is dropped rather than
            // posted.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may be destroyed by the time the runnable runs; showCollectionData
                    // writes to the view fields, so it is skipped then.
                    if (getView() != null) {
                        showCollectionData(eventRows);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_areas_page_actor, container, false);
        setIsDialogMode(getDialog() != null);
        getUiVariables(view);
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        childAreasRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setNavigationActorClosures();
        setToolbar();
        // Shown until showCollectionData hides it, even when the load brings no area.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        // Comes after setNavigationActorClosures so the closure is already registered when the
        // actor finishes loading.
        navigationActor.loadCollectionData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the area is already loaded, the open-screen event goes out now. Otherwise the flag
        // defers it to showCollectionData, so the event can carry the area's title.
        if (navigationActor.getAreaItem() != null) {
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        areaImage = view.findViewById(R.id.image_area);
        areaSubtitle = view.findViewById(R.id.text_area_subtitle);
        eventsRecyclerView = view.findViewById(R.id.recycler_area_events);
        childAreasRecyclerView = view.findViewById(R.id.recycler_area_children);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getAreaItem() != null ? navigationActor.getAreaItem().getTitle() : null;
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        String title = getToolbarTitle();
        // The screen title must be non-null, so a missing or empty area title becomes "-".
        return TextUtils.isEmpty(title) ? "-" : title;
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Sets the actor's closure to null, so a later load no longer calls into this view.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @SuppressWarnings("unchecked")
    private void showCollectionData(@Nullable List<EventsCatalogRecyclerViewItem> eventRows) {
        loadingProgressFrame.setVisibility(View.GONE);
        AreaCatalogItem area = navigationActor.getAreaItem();
        if (area != null) {
            setToolbarTitle();
            // Only a height is requested, with no width and uniform stretch; the image view is
            // hidden when no URI comes back.
            Uri imageUri = GarnetecServiceClient.getBackendImageUri(area.getImageFileId(), null, IMAGE_HEIGHT, BackendImageStretch.uniform);
            areaImage.setVisibility(imageUri != null ? View.VISIBLE : View.GONE);
            if (imageUri != null) {
                areaImage.setImageURI(imageUri);
            }
            areaSubtitle.setVisibility(TextUtils.isEmpty(area.getSubtitle()) ? View.GONE : View.VISIBLE);
            areaSubtitle.setText(area.getSubtitle());
            // Clears the flag after sending, so a repeated load does not send the open-screen
            // event twice.
            if (isSendOpenScreenAfterLoad()) {
                analyticsSendOpenScreen();
                setSendOpenScreenAfterLoad(false);
            }
        }

        // A new adapter is built on every load, so its rows replace whatever the list showed
        // before.
        BaseCatalogRecyclerAdapter eventsAdapter = new BaseCatalogRecyclerAdapter(EventCatalogItem.class, R.layout.partial_apa_event_catalog_item);
        eventsAdapter.addItemType(EventsCatalogTitleItem.class, R.layout.partial_event_catalog_title_item);
        eventsAdapter.setItemsParentModel(navigationActor);
        if (eventRows != null) {
            eventsAdapter.setChildItems(eventRows);
        }
        eventsRecyclerView.setAdapter(eventsAdapter);

        BaseCatalogRecyclerAdapter childAreasAdapter = new BaseCatalogRecyclerAdapter(AreaCatalogItem.class, R.layout.partial_area_catalog_item);
        childAreasAdapter.setItemsParentModel(navigationActor);
        // Child areas come straight from the actor without grouping; each row uses the actor as
        // its parent model, as the event rows do.
        if (navigationActor.getAreaChildItems() != null) {
            childAreasAdapter.setChildItems(navigationActor.getAreaChildItems());
        }
        childAreasRecyclerView.setAdapter(childAreasAdapter);
    }
}
