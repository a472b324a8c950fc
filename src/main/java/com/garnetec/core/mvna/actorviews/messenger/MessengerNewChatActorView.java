/*
 * Builds the screen for picking a user to start a new chat, as a catalog of user profiles fed by a
 * navigation actor. onCreateView wires the views, adapter, toolbar and page size, then asks the
 * actor for the first page. A callback on the actor's showLoading observable drives the loading
 * overlay until onDestroyView detaches it. Each loaded page arrives through
 * onUserItemsLoadedClosure, which appends or replaces rows on the UI thread, shows a no-results
 * message for an empty search, and sets the paging footer. A nested decoration draws an indented
 * divider under every row.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.content.Context;
import android.databinding.Observable;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MessengerNewChatActorView extends BaseCatalogActorView<UserProfileItem, MessengerNewChatActor> {

    private static final String TAG = "MessengerNewChatActorView";

    /**
     * Kept in a field so onDestroyView can detach the same instance; it is null before
     * onCreateView runs and after teardown.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    public MessengerNewChatActorView() {
        super();

        // Field initializers run before the constructor body, so onUserItemsLoadedClosure already
        // holds its closure when it is assigned here.
        onItemsLoadedClosure = onUserItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_messenger_new_chat_actor, container, false);

        // Views are looked up first because every later setup step reads those fields.
        getUiVariables(layoutView);
        setUiEventHandlers();
        setUiValues();

        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        calculateAndSetLoadItemsCount();

        // Shown before the callback is attached, so the overlay is visible even if the actor has
        // not yet changed showLoading.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The callback runs on whatever thread sets showLoading, so the visibility change
                // is posted to the UI thread.
                MessengerNewChatActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ?
                                View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        // Registered before loadItems(true) so the loading change made by the first load is not
        // missed.
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        navigationActor.loadItems(true);

        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // The guard covers a teardown without a matching onCreateView. Detaching stops the actor
        // from holding this view and from touching destroyed views.
        if (showLoadingCallback != null) {
            navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
            showLoadingCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        appbarMenu = menu;
        // Cleared first so recreating the menu does not stack duplicate items.
        appbarMenu.clear();

        if (navigationActor.isSearchEnabled()) {
            // In dialog mode the menu goes into the internal toolbar, and its clicks are routed
            // back to onOptionsItemSelected. appbarMenu is repointed so the icon lookup below
            // searches that menu.
            if (isDialogMode()) {
                if (internalToolbar.getMenu() != null)
                    internalToolbar.getMenu().clear();
                internalToolbar.inflateMenu(R.menu.menu_contacts_catalog);
                internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return MessengerNewChatActorView.this.onOptionsItemSelected(item);
                    }
                });
                appbarMenu = internalToolbar.getMenu();
            } else {
                inflater.inflate(R.menu.menu_contacts_catalog, appbarMenu);
            }
            // The search item must exist in menu_contacts_catalog, or findItem returns null and
            // getIcon throws.
            Drawable mDrawable = appbarMenu.findItem(R.id.menu_base_catalog_search).getIcon();
            if (mDrawable != null) {
                // mutate gives this icon its own state, so the tint does not spread to other users
                // of the same drawable.
                mDrawable.mutate();
                mDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setRecyclerAdapter() {
        BaseCatalogRecyclerAdapter recyclerAdapter = new MessengerNewChatRecyclerAdapter(UserProfileItem.class, R.layout.partial_messenger_new_chat_item);
        // The actor is set as the adapter's parent model, so rows can reach the actor.
        recyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerAdapter = recyclerAdapter;

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);

        catalogRecyclerView.addItemDecoration(new SimpleDividerUsersDecoration(this.getContext()));
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Новый диалог";
    }

    /**
     * Handles one loaded page on the UI thread in three cases: a list, a null result during an
     * active search with an empty adapter, or any other null result.
     */
    protected ExecuteWithParamOnViewClosure<List<UserProfileItem>> onUserItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<UserProfileItem>>() {
        @Override
        public void execute(@Nullable final List<UserProfileItem> childItems) {
            MessengerNewChatActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (childItems != null) {
                        // A pull-to-refresh replaces the list instead of appending to it. This
                        // check must come before the refresh flag is reset below.
                        if (swipeRefreshLayout.isRefreshing()) {
                            catalogRecyclerAdapter.clearChildItems();
                        }

                        catalogRecyclerAdapter.addChildItems(childItems);
                        searchNotFoundFrame.setVisibility(View.GONE);

                        // A full page means more items may follow, so keep the loading footer
                        if (navigationActor.isInfinityScrollEnabled() &&
                                navigationActor.getLoadItemsCount() != null &&
                                childItems.size() == navigationActor.getLoadItemsCount()) {
                            // With a page size of 20, a batch of 20 keeps the footer for the next
                            // page and a batch of 13 hides it. A null page size also hides it.
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        catalogRecyclerAdapter.showLoading(false);
                    } else {
                        catalogRecyclerAdapter.showLoading(false);
                    }

                    // This code already runs on the UI thread, so runOnUiThread executes this at
                    // once. The overlay is hidden in every branch.
                    MessengerNewChatActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });

                    // Ends the refresh spinner after the list has been rebuilt.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    // Draws a divider below each child, indented from the left edge
    public static class SimpleDividerUsersDecoration extends RecyclerView.ItemDecoration {

        /**
         * The context is kept so the left inset can be resolved on each draw.
         */
        private Context context;
        private Drawable mDivider;

        public SimpleDividerUsersDecoration(@Nonnull Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.mcla_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The left edge is a fixed inset dimension, not the parent's padding, while the right
            // edge respects the parent's right padding.
            int left = context.getResources().getDimensionPixelSize(R.dimen.mcla_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For a child with bottom 120 and bottomMargin 4 and a divider 1 pixel high, the
                // bounds span top 124 to bottom 125.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}
