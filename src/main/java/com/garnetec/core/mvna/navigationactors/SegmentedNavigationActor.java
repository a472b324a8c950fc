/*
 * Hosts several child navigation actors as segments that share this actor's navigation controller.
 * Segments come either from the list constructor, which uses each SegmentInfo's actor, or from the
 * segments JSON param, where each entry's actorId is resolved into a new actor. getActorViewTuple
 * wires every child to this parent before it is stored. tryUpdate either refreshes the whole view
 * through one closure, or rebuilds or updates the children one by one and then refreshes the pager
 * through another.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import javax.annotation.Nonnull;

public class SegmentedNavigationActor extends BaseNavigationActor {

    private static final String TAG = SegmentedNavigationActor.class.getSimpleName();

    private static final String JSON_SEGMENT_KEY = "segments";

    /**
     * Set by a constructor or by initParams.
     */
    private List<SegmentInfo> segments;
    private String currentSegmentTitle;
    private ExecuteOnViewClosure refreshViewClosure;
    private ExecuteOnViewClosure refreshPagerClosure;

    public SegmentedNavigationActor() {
    }

    public SegmentedNavigationActor(List<SegmentInfo> segments) {
        // updatedSegments is the caller's list itself, so the caller's SegmentInfo objects gain
        // their tuples.
        final List<SegmentInfo> updatedSegments = segments;
        for (SegmentInfo segmentInfo : updatedSegments) {
            segmentInfo.setActorViewTuple(getActorViewTuple(segmentInfo.getActor()));
        }
        setSegments(updatedSegments);
    }

    @Override
    public void onNavigatedTo() {
        for (SegmentInfo segment : getSegments()) {
            // Gives every child this actor's controller as it is at navigation time, not as it was
            // when the tuple was built.
            segment.getActorViewTuple().getActor().setNavigationController(getNavigationController());
        }
    }

    @Override
    public void onNavigatedBackTo() {
        super.onNavigatedBackTo();
        for (SegmentInfo segment : getSegments()) {
            final BaseNavigationActor childActor = segment.getActorViewTuple().getActor();
            // Each child is notified on its own background task, so the calls are not ordered and
            // can still be running when this method returns.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    childActor.onNavigatedBackTo();
                }
            });
        }
    }

    @Override
    protected boolean initParams() {
        // The base result is ignored.
        super.initParams();
        if (jsonDictionary.containsKey(JSON_SEGMENT_KEY)) {
            try {
                Gson gson = new Gson();
                // Gson fills actorId and title by field name, e.g. [{"actorId":3,"title":"News"}];
                // a missing actorId key leaves it at 0.
                List<SegmentInfo> list = gson.fromJson(jsonDictionary.get(JSON_SEGMENT_KEY), new TypeToken<List<SegmentInfo>>() {
                }.getType());
                for (SegmentInfo obj : list) {
                    obj.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(obj.getActorId())));
                }
                setSegments(list);
                return true;
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
                return false;
            }
        } else {
            // Without the param, init succeeds only if the constructor supplied a non-empty list.
            return (getSegments() != null && getSegments().size() > 0);
        }
    }

    @Override
    public boolean tryUpdate(boolean isCollectionChanged) {

        // we have two options where to go:
        // 1. try update actor itself
        if (isCollectionChanged) {
            // A collection change refreshes only this actor's view; the children are not visited.
            if (refreshViewClosure != null) {
                refreshViewClosure.execute();
            }
        } else {
            // 2. try update all children actors
            for (int i = 0; i < getSegments().size(); i++) {
                final SegmentInfo segment = getSegments().get(i);
                BaseNavigationActor actor = segment.getActorViewTuple().getActor();

                // A child whose class changed is rebuilt from its actor id.
                if (NavigationActorUtils.isActorClassChanged(actor)) {
                    segment.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(actor.getActorId())));
                    List<SegmentInfo> segments = getSegments();
                    segments.set(i, segment);
                } else if (NavigationActorUtils.isActorConfigurationChanged(actor)) {
                    // For tab and bottom hosts the params are updated first, and the new actor
                    // replaces the old one only when it is no longer such a host.
                    if (actor instanceof TabsNavigationActor || actor instanceof BottomNavigationActor) {
                        BaseNavigationActor childActor = NavigationActorUtils.updateActorParams(actor);
                        if (!(childActor instanceof TabsNavigationActor) && !(childActor instanceof BottomNavigationActor)) {
                            segment.setActorViewTuple(getActorViewTuple(childActor));
                            List<SegmentInfo> segments = getSegments();
                            segments.set(i, segment);
                        }
                    }
                    // tryUpdate runs on the original child even if that child was just replaced
                    // above; a false result rebuilds the segment from the actor id.
                    if (!actor.tryUpdate(true)) {
                        segment.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(actor.getActorId())));
                        List<SegmentInfo> segments = getSegments();
                        segments.set(i, segment);
                    }
                }
            }
            // Runs after every child has been handled, whatever happened to each one.
            if (refreshPagerClosure != null) {
                refreshPagerClosure.execute();
            }
        }
        // Always reports success.
        return true;
    }

    @Nonnull
    private NavigationActorUtils.ActorViewTuple getActorViewTuple(BaseNavigationActor actor) {
        // Wires the child before any view exists: the returned tuple has no view part, and
        // onNavigatingTo runs as part of building it.
        actor.setParent(this);
        actor.setHasOptionsMenu(false);
        actor.setNavigationController(getNavigationController());
        actor.onNavigatingTo();
        return new NavigationActorUtils.ActorViewTuple(actor, null);
    }

    public List<SegmentInfo> getSegments() {
        return segments;
    }

    public void setSegments(List<SegmentInfo> segments) {
        this.segments = segments;
    }

    public void setRefreshViewClosure(ExecuteOnViewClosure refreshViewClosure) {
        this.refreshViewClosure = refreshViewClosure;
    }

    public void setRefreshPagerClosure(ExecuteOnViewClosure refreshPagerClosure) {
        this.refreshPagerClosure = refreshPagerClosure;
    }

    public String getCurrentSegmentTitle() {
        return currentSegmentTitle;
    }

    public void setCurrentSegmentTitle(String currentSegmentTitle) {
        this.currentSegmentTitle = currentSegmentTitle;
    }

    /**
     * Describes one segment. actorId and title come from JSON, actor comes from the list
     * constructor, and actorViewTuple holds the wired child that is used at run time.
     */
    public static class SegmentInfo {

        private int actorId;
        private NavigationActorUtils.ActorViewTuple actorViewTuple;
        private String title;
        private BaseNavigationActor actor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getActorId() {
            return actorId;
        }

        public void setActorId(int actorId) {
            this.actorId = actorId;
        }

        public void setActorViewTuple(NavigationActorUtils.ActorViewTuple actorViewTuple) {
            this.actorViewTuple = actorViewTuple;
        }

        public NavigationActorUtils.ActorViewTuple getActorViewTuple() {
            return actorViewTuple;
        }

        public BaseNavigationActor getActor() {
            return actor;
        }

        public void setActor(BaseNavigationActor actor) {
            this.actor = actor;
        }
    }
}
