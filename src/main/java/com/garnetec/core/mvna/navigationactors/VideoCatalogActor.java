/*
 * Lists video items and opens the chosen one in a player. The server query keeps only items whose
 * url exists and starts with http or https in any case. It adds a title-or-subtitle search joined
 * with the group filter. Loaded items are checked again, and any with an empty or invalid URL are
 * dropped. navigateTo picks a YouTube or generic player actor and presents it modally. A static
 * semaphore and flag, shared by all instances, let only one open run until the player view
 * resumes.
 */
package com.garnetec.core.mvna.navigationactors;

import android.webkit.URLUtil;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class VideoCatalogActor extends BaseCatalogActor<VideoCatalogItem> {
    private static final String TAG = VideoCatalogActor.class.getSimpleName();

    /**
     * One fair permit that makes the read-and-set of navigateProcess atomic across threads.
     */
    private static final Semaphore openVideoSemaphore = new Semaphore(1, true);
    /**
     * Static, so taps in any catalog instance are ignored from the start of an open until 300 ms
     * after the player view resumes.
     */
    private static volatile boolean navigateProcess = false;

    public VideoCatalogActor() {
        super(VideoCatalogItem.class);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        WhereQuery filter = new WhereQuery();
        filter = filter.exists("url").regex("url", "(?i)^(http|https).*");
        getFieldFilterCondition(filter);

        return query.setGlobalCondition(filter);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // The group filter is repeated on both sides of the or, so it applies to title matches
            // and subtitle matches alike.
            query =
                    query.like(VideoCatalogItem.TITLE_FIELD, getSearchString()).
                            and(getGroupsFilterCondition()).
                            or().
                            like(VideoCatalogItem.SUBTITLE_FIELD, getSearchString()).
                            and(getGroupsFilterCondition());
        } else {
            query = query.and(getGroupsFilterCondition());
        }
        return query;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    /**
     * Sort keys in priority order, each with a boolean direction flag.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"publishedAt\":false}, {\"title\":true}]";

    @Override
    public List<VideoCatalogItem> preprocessLoadedItems(List<VideoCatalogItem> items) {
        return filterLoadedItems(items);
    }

    private List<VideoCatalogItem> filterLoadedItems(List<VideoCatalogItem> items) {
        List<VideoCatalogItem> filtered = ListUtils.select(items, new Predicate<VideoCatalogItem>() {
            @Override
            public boolean evaluate(VideoCatalogItem videoCatalogItem) {
                // A second check on the client: the URL must be non-empty and accepted by
                // URLUtil.isValidUrl.
                return (!videoCatalogItem.getUrl().isEmpty() && URLUtil.isValidUrl(videoCatalogItem.getUrl()));
            }
        });
        return filtered;
    }

    public void navigateTo(VideoCatalogItem videoCatalogItem) {
        try {
            // An interrupt is only logged, and the method continues.
            openVideoSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (navigateProcess) {
            // The permit is released only when none is free, so the count never goes above one.
            if (openVideoSemaphore.availablePermits() == 0) {
                openVideoSemaphore.release();
            }
            return;
        } else {
            // Set while the permit is held, so a concurrent caller sees true and returns.
            navigateProcess = true;

            if (openVideoSemaphore.availablePermits() == 0) {
                openVideoSemaphore.release();
            }
        }

        final JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("url", videoCatalogItem.getUrl());
        paramsJson.addProperty("autoPlay", true);
        paramsJson.addProperty("title", videoCatalogItem.getTitle());
        // The params use the keys VideoPlayerActor reads: url, autoPlay and title.
        final String actorName = YouTubeVideoPlayerActor.isYouTubeVideo(videoCatalogItem.getUrl())
                ? YouTubeVideoPlayerActor.class.getSimpleName()
                : VideoPlayerActor.class.getSimpleName();
        BaseNavigationActor videoPlayerActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(actorName);
                setParamsString(paramsJson.toString());
            }
        });
        // Each resume of the player view starts a timer that clears navigateProcess after 300 ms.
        videoPlayerActor.addViewResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                // A new timer is created on every resume of the player view, and its thread ends
                // once the flag is cleared.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        navigateProcess = false;
                        timer.cancel();
                    }
                }, 300);

                return true;
            }
        });

        // The player is shown modally over the root actor resolved from the IoC container.
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        applicationLifecycleManager.getRootActor().presentModalActor(videoPlayerActor);
    }
}
