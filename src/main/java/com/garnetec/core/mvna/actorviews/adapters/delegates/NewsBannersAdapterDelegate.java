/*
 * Renders one catalog row that itself scrolls sideways through news banners. Positions whose
 * wrapped item is a NewsBannerTuple get a holder containing a nested RecyclerView, set up once
 * with a horizontal layout manager, a BaseCatalogRecyclerAdapter for NewsBannerListItem rows and
 * the banner item decoration. On each bind, the tuple's banner DTOs are wrapped into list items
 * and handed to that nested adapter, which was given the NewsCatalogActor as its items' parent
 * model.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.mvna.actorviews.NewsCatalogActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor.NewsBannerTuple;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class NewsBannersAdapterDelegate extends AdapterDelegate<List<BaseCatalogListItem>> {

    /**
     * Given to every nested banner adapter through setItemsParentModel when its holder is created.
     */
    private NewsCatalogActor navigationActor;
    /**
     * These point at the nested view and adapter of the most recently created holder; binding
     * reads the adapter back from each holder's own view instead.
     */
    private RecyclerView bannerCatalogRecyclerView;
    private BaseCatalogRecyclerAdapter bannerCatalogRecyclerAdapter;

    public NewsBannersAdapterDelegate(NewsCatalogActor navigationActor) {
        this.navigationActor = navigationActor;
    }

    @Override
    protected boolean isForViewType(@NonNull List<BaseCatalogListItem> items, int position) {
        return items.get(position).getItem() instanceof NewsBannerTuple;
    }


    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        BindingHolder holder = BindingHolder.newInstance(R.layout.partial_news_banner_catalog, LayoutInflater.from(parent.getContext()), parent, false);
        bannerCatalogRecyclerView = holder.itemView.findViewById(R.id.recycler_news_banners_catalog_view);
        // Keeps up to 20 off-screen banner views cached, so scrolling back can reuse them without
        // rebinding.
        bannerCatalogRecyclerView.setItemViewCacheSize(20);
        bannerCatalogRecyclerView.setDrawingCacheEnabled(true);
        bannerCatalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        bannerCatalogRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A new adapter is made for each holder, so every banner row owns its own adapter and item
        // list.
        bannerCatalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(NewsBannerListItem.class, R.layout.partial_news_banner_catalog_item);
        bannerCatalogRecyclerAdapter.setItemsParentModel(navigationActor);
        bannerCatalogRecyclerView.setAdapter(bannerCatalogRecyclerAdapter);
        bannerCatalogRecyclerView.addItemDecoration(new NewsCatalogActorView.NewsCatalogBannerItemDecoration());
        int leftPadding = parent.getResources().getDimensionPixelSize(R.dimen.nca_banner_catalog_paddingLeft);
        // Only the left side gets padding; top, right and bottom padding are set to zero.
        bannerCatalogRecyclerView.setPadding(leftPadding, 0, 0, 0);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseCatalogListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        NewsBannerTuple model = (NewsBannerTuple) items.get(position).getItem();
        // A fresh list is built on every bind; for example, a tuple with three banners yields
        // three NewsBannerListItem rows in the same order.
        List bannersCatalogItems = new LinkedList<>();
        for (NewsBannerItem dto : model.getBannerItems()) {
            bannersCatalogItems.add(new NewsBannerListItem(dto));
        }
        // The adapter is taken from this holder's view rather than the field, since the field may
        // refer to a holder created later.
        RecyclerView holderBannerRecyclerView = holder.itemView.findViewById(R.id.recycler_news_banners_catalog_view);
        ((BaseCatalogRecyclerAdapter) holderBannerRecyclerView.getAdapter()).setChildItems(bannersCatalogItems);
    }
}
