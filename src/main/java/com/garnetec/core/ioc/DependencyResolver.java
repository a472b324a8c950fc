package com.garnetec.core.ioc;

import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds the view of an actor by the project's naming rule: {@code …navigationactors[.sub].X} is shown
 * by {@code …actorviews[.sub].XView} (so {@code XActor} by {@code XActorView}). An actor class without
 * a view of its own (an anonymous subclass, say) is shown by the view of the nearest superclass
 * that has one.
 */
public class DependencyResolver {

    private static final String TAG = "DependencyResolver";
    private static final String ACTORS_PACKAGE = ".navigationactors.";
    private static final String VIEWS_PACKAGE = ".actorviews.";
    private static final String VIEW_SUFFIX = "View";

    /**
     * A new view with the actor already set, so it is there before onCreateView; null (logged) when
     * no view class is found.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static NavigationActorView resolve(@Nonnull BaseNavigationActor actor) {
        for (Class<?> type = actor.getClass(); type != null && BaseNavigationActor.class.isAssignableFrom(type); type = type.getSuperclass()) {
            String viewClassName = getViewClassName(type.getName());
            if (viewClassName == null) {
                continue;
            }
            Class<?> viewClass;
            try {
                viewClass = Class.forName(viewClassName);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                BaseNavigationActorView<BaseNavigationActor> view = (BaseNavigationActorView<BaseNavigationActor>) viewClass.newInstance();
                view.setNavigationActor(actor);
                return view;
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                return null;
            }
        }
        GarnetecLogger.logError(TAG, "No view for " + actor.getClass().getName());
        return null;
    }

    @Nullable
    private static String getViewClassName(@Nonnull String actorClassName) {
        int index = actorClassName.lastIndexOf(ACTORS_PACKAGE);
        if (index < 0 || actorClassName.indexOf('$') >= 0) {
            return null;
        }
        return actorClassName.substring(0, index) + VIEWS_PACKAGE
                + actorClassName.substring(index + ACTORS_PACKAGE.length()) + VIEW_SUFFIX;
    }
}
