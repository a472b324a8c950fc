/*
 * Shows a menu screen that lists the actor's menu items in a vertical RecyclerView and takes its
 * toolbar title from the actor. It sends a screen-open analytics event on resume, when it becomes
 * visible to the user, and when it is unhidden. A divider decoration adds a section top margin
 * where an item of view type 0 follows an item of view type 1.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.MenuListRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.MenuListActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuListActorView extends BaseNavigationActorView<MenuListActor> {

    private RecyclerView recyclerView;
    private MenuListRecyclerAdapter recyclerViewAdapter;

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu_list_actor, container, false);
        // A non-null dialog means the fragment is being shown as a dialog, and the base class is
        // told so before the views are set up.
        setIsDialogMode(getDialog() != null);
        getUiVariables(view);
        setUiValues();
        setToolbar();
        return view;
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        setToolbarTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_menu_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume, setUserVisibleHint and onHiddenChanged can each send the event, so a single
        // appearance of the screen may report it more than once.
        analyticsSendOpenScreen();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            analyticsSendOpenScreen();
        }
    }

    private void setUiValues() {
        recyclerViewAdapter = new MenuListRecyclerAdapter(navigationActor);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
        // Items are set after the adapter and layout manager are in place. The loading frame is
        // then hidden, because the menu items are taken from the actor synchronously.
        recyclerViewAdapter.setItems(navigationActor.getMenuItems());

        loadingProgressFrame.setVisibility(View.GONE);
    }

    @Override
    protected void removeNavigationActorClosures() {

    }

    @Override
    protected void setNavigationActorClosures() {

    }

    private class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int viewPosition = parent.getChildAdapterPosition(view);
            // Views that have no adapter position, such as views being removed, get no offset at
            // all.
            if (viewPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // Items of view type 0 that follow an item of view type 1 get the section top margin
            int viewType = parent.getAdapter().getItemViewType(viewPosition);
            // The first item never gets the margin. For view types [1, 0, 0], only item 1 gets the
            // section top margin.
            if (viewPosition > 0 && viewType == 0) {

                int prevItemViewType = parent.getAdapter().getItemViewType(viewPosition - 1);
                if (prevItemViewType == 1) {

                    outRect.top = view.getResources().getDimensionPixelSize(R.dimen.mla_section_marginTop);
                    return;
                }
            }

            // Any item that does not get the margin falls back to the base decoration, which sets
            // all offsets to zero.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
