/*
 * Keeps a stack of actor-and-view pairs for nested navigation, with topActor naming the current
 * screen. The hosting view acts on it through the show-last, remove-fragment-by-tag and loading
 * closures it installs. navigateTo, popActor, onNavigatedTo and the onResume refresh each take the
 * single permit of a fair semaphore, so navigation steps run one at a time. A push finishes on a
 * background thread. With a show closure set, the permit stays taken until the pushed view's
 * resume listener frees it; without one, the push marks showStackOnResume and onResume shows the
 * top later. Pops and full navigations remove an actor's fragment only when no remaining entry
 * shares its hash, because one pair may sit in the stack more than once.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class StackNavigationActor extends BaseNavigationActor implements NavigationController, BackPressedHandler {
    private static final String TAG = StackNavigationActor.class.getSimpleName();
    /**
     * One permit, fair: a navigation holds it from its start until its effect is shown. Every
     * release first checks availablePermits() == 0, so the count never rises above one even when
     * two paths try to free the same permit.
     */
    private final Semaphore navigateSemaphore = new Semaphore(1, true);
    /**
     * Ordered bottom to top, and the last entry is the one shown. The same tuple may appear more
     * than once after navigateTo finds an actor already here, so removals compare hashes against
     * what remains. getStack hands out this list itself.
     */
    private List<NavigationActorUtils.ActorViewTuple> stack = new LinkedList<>();
    /**
     * Usually the actor of the last entry. When a StackNavigationActor is pushed, this holds that
     * nested stack while the entry holds its top actor. Compared by actor hash so that navigating
     * to what is already on top does nothing.
     */
    private BaseNavigationActor topActor;
    /**
     * Installed by the hosting view. It is called with true after tryUpdate replaced the top
     * entry, and with false after any other change of the top. While it is null, pushes leave the
     * showing to onResume.
     */
    private ExecuteWithParamOnViewClosure<Boolean> showLastStackActorClosure;
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure;
    /**
     * Called with an actor hash to remove that actor's fragment from the view.
     */
    private ExecuteWithParamOnViewClosure<String> removeFragmentByTagClosure;
    /**
     * Set by a push that ran with no show closure; onResume shows the top once and clears it.
     */
    private boolean showStackOnResume;
    /**
     * Set by a push right before it shows, so the next resume listener built in getActorViewTuple
     * frees the permit the push still holds. Volatile because background threads write and read
     * it.
     */
    private volatile boolean releasePermitOnResume;

    public StackNavigationActor() {

    }

    /**
     * The given actor becomes the first entry in onNavigatedTo, and initParams then skips
     * initialActorId.
     */
    public StackNavigationActor(BaseNavigationActor topActor) {
        this.topActor = topActor;
    }

    /**
     * The first push takes the permit as every navigation does, so a navigateTo asked for while
     * it runs (a start link) waits and lands above the top actor, not below it.
     */
    @Override
    public synchronized void onNavigatedTo() {
        GarnetecLogger.logDebug(TAG, "NavigatedTo");
        if (topActor != null) {
            try {
                // The permit is not freed in this method; pushActor frees it, or the pushed view's
                // resume does.
                navigateSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            pushActor(topActor);
        }
    }

    @Override
    public void onNavigatedBackTo() {
        super.onNavigatedBackTo();
        // The top actor gets onNavigatedBackTo as well, not only this stack.
        if (topActor != null) {
            topActor.onNavigatedBackTo();
        }
    }

    @Override
    protected boolean initParams() {
        super.initParams();
        boolean isActorInit = false;

        if (jsonDictionary.containsKey("initialActorId") && topActor == null) {
            try {
                Integer actorId;

                actorId = Integer.parseInt(jsonDictionary.get("initialActorId"));

                if (actorId != null) {
                    topActor = NavigationActorUtils.getNavigationActor(actorId);
                    isActorInit = true;
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return isActorInit;
    }

    @Override
    public boolean tryUpdate(boolean updateConfiguration) {
        boolean result = true;

        for (int i = 0; i < stack.size(); i++) {
            NavigationActorUtils.ActorViewTuple currentStackTuple = stack.get(i);
            NavigationActorUtils.ActorViewTuple newActorTuple = null;
            // For a negative id, a new actor is built from its class's simple name and its current
            // JSON params instead of by id. It keeps the old actor's parent.
            if (currentStackTuple.getActor().getActorId() < 0) {
                String currentParamsString = NavigationActorUtils.getJsonParamsFromNavigationActorDictionary(currentStackTuple.getActor().getJsonDictionary());
                ActorConfiguration actorConfiguration = new ActorConfiguration();
                actorConfiguration.setName(currentStackTuple.getActor().getClass().getSimpleName());
                actorConfiguration.setParamsString(currentParamsString);
                BaseNavigationActor createdActor = NavigationActorUtils.getNavigationActor(actorConfiguration);
                createdActor.setParent(currentStackTuple.getActor().getParent());
                createdActor.setNavigationController(this);
                newActorTuple = getActorViewTuple(createdActor);
                stack.set(i, newActorTuple);
            } else if (NavigationActorUtils.isActorClassChanged(currentStackTuple.getActor())) {
                BaseNavigationActor createdActor = NavigationActorUtils.getNavigationActor(currentStackTuple.getActor().getActorId());
                newActorTuple = getActorViewTuple(createdActor);
                stack.set(i, newActorTuple);
            } else if (NavigationActorUtils.isActorConfigurationChanged(currentStackTuple.getActor())) {
                // A tab, bottom or segmented container whose refreshed params produce some other
                // type is swapped for the new actor. If the result is still one of those
                // containers, the entry keeps its place.
                if (currentStackTuple.getActor() instanceof TabsNavigationActor
                        || currentStackTuple.getActor() instanceof BottomNavigationActor
                        || currentStackTuple.getActor() instanceof SegmentedNavigationActor) {
                    BaseNavigationActor createdActor = NavigationActorUtils.updateActorParams(currentStackTuple.getActor());
                    if (!(createdActor instanceof TabsNavigationActor) && !(createdActor instanceof BottomNavigationActor) && !(createdActor instanceof SegmentedNavigationActor)) {
                        newActorTuple = getActorViewTuple(createdActor);
                        stack.set(i, newActorTuple);
                    }
                }

                // If the actor cannot update itself, it is rebuilt from its id, keeping its old
                // parent, and this stack is set as its controller.
                if (!currentStackTuple.getActor().tryUpdate(true)) {
                    BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(currentStackTuple.getActor().getActorId());
                    actor.setParent(currentStackTuple.getActor().getParent());
                    actor.setNavigationController(this);
                    newActorTuple = getActorViewTuple(actor);
                    stack.set(i, newActorTuple);
                }
            } else {
                // Tab and bottom containers with unchanged configuration still get
                // tryUpdate(false).
                if (currentStackTuple.getActor() instanceof TabsNavigationActor
                        || currentStackTuple.getActor() instanceof BottomNavigationActor) {
                    currentStackTuple.getActor().tryUpdate(false);
                }
            }

            // A replaced top entry becomes topActor and is shown with true. A replaced lower entry
            // only loses its old fragment, which is kept when the old actor was a
            // TabsNavigationActor. Example: entries [A, B] with B's class changed replace index 1,
            // set topActor to the new B and show it.
            if (newActorTuple != null) {
                if (i == stack.size() - 1) {
                    topActor = newActorTuple.getActor();

                    if (showLastStackActorClosure != null) {
                        showLastStackActorClosure.execute(true);
                    }
                } else {
                    if (!(currentStackTuple.getActor() instanceof TabsNavigationActor) && removeFragmentByTagClosure != null) {
                        removeFragmentByTagClosure.execute(currentStackTuple.getActor().getActorHash());
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;

        if (topActor != null && topActor instanceof BackPressedHandler) {

            if (!((BackPressedHandler) topActor).onBackPressed()) {
                result = false;
            }
        }

        if (result) {
            if (stack.size() > 1) {
                popActor();

                result = false;
            }
        }

        return result;
    }

    @Override
    public synchronized void navigateTo(@Nonnull final BaseNavigationActor actor) {
        GarnetecLogger.logDebug(TAG, "NavigateTo, actor:" + actor);
        GarnetecLogger.logInfo("DBG SNA", "\nStart navigateTo, actor:" + actor);

        try {

            GarnetecLogger.logInfo("DBG SNA","\nStart acquire semaphore, permits:"+navigateSemaphore.availablePermits());
            navigateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if ((topActor != null) && (topActor.getActorHash().equals(actor.getActorHash()))) {
            GarnetecLogger.logInfo("DBG SNA","\nActor already in top");

            if (navigateSemaphore.availablePermits() == 0) {

                navigateSemaphore.release();

                GarnetecLogger.logInfo("DBG SNA","\nSemaphore released, permits:"+navigateSemaphore.availablePermits());
            }
        } else {
                int indexOfActor = IterableUtils.indexOf(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
                    @Override
                    public boolean evaluate(NavigationActorUtils.ActorViewTuple baseNavigationActorViewPair) {
                        return baseNavigationActorViewPair.getActor().getActorHash().equals(actor.getActorHash());
                    }
                });

                if (indexOfActor >= 0) {
                    GarnetecLogger.logInfo("DBG SNA","\nIs exist actor");
                    NavigationActorUtils.ActorViewTuple editingActorTuple = stack.get(indexOfActor);

                    if (editingActorTuple != null) {
                        // The earlier tuple is re-added rather than given a new view, so both
                        // positions share one view. Example: [A, B] and navigateTo(A) give [A, B,
                        // A].
                        stack.add(editingActorTuple);
                        topActor = actor;
                        GarnetecLogger.logInfo("DBG SNA","\nStart show exist actor");
                        if (showLastStackActorClosure != null) {
                            showLastStackActorClosure.execute(false);
                        }
                    }
                    if (navigateSemaphore.availablePermits() == 0) {
                        navigateSemaphore.release();
                        GarnetecLogger.logInfo("DBG SNA","\nSemaphore released, permits:"+navigateSemaphore.availablePermits());
                    }
                } else {
                    GarnetecLogger.logInfo("DBG SNA","\nIs new actor");
                    // topActor changes before the background push runs, so the hash check above
                    // already sees the new actor.
                    topActor = actor;
                    pushActor(actor);
                }
        }
    }

    @Override
    public synchronized void navigateTo(@Nonnull final BaseNavigationActor actor, boolean full) {
        GarnetecLogger.logInfo("DBG SNA", "\nStart navigateTo, actor:" + actor);

        try {

            GarnetecLogger.logInfo("DBG SNA","\nStart acquire semaphore, permits:"+navigateSemaphore.availablePermits());
            navigateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if ((topActor != null) && (topActor.getActorHash().equals(actor.getActorHash()))) {

            if (navigateSemaphore.availablePermits() == 0) {
                navigateSemaphore.release();
            }
        } else {
            if (full) {
                // indexOf returns the lowest matching entry, so everything above the first copy of
                // the target is dropped.
                final int indexOfActor = IterableUtils.indexOf(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
                    @Override
                    public boolean evaluate(NavigationActorUtils.ActorViewTuple baseNavigationActorViewPair) {
                        return baseNavigationActorViewPair.getActor().getActorHash().equals(actor.getActorHash());
                    }
                });

                if (indexOfActor >= 0) {
                    // Pops from the top down to just above the target. A fragment is removed only
                    // when no entry left below shares its hash. Example: [A, B, A, C] with target
                    // B removes C's fragment but keeps A's, since index 0 still holds A, leaving
                    // [A, B].
                    for (int i = stack.size() - 1; i > indexOfActor; i--) {
                        final NavigationActorUtils.ActorViewTuple currentStackTuple = stack.get(i);

                        stack.remove(i);
                        if (removeFragmentByTagClosure != null && !IterableUtils.matchesAny(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
                            @Override
                            public boolean evaluate(NavigationActorUtils.ActorViewTuple stackTuple) {
                                return stackTuple.getActor().getActorHash().equals(currentStackTuple.getActor().getActorHash());
                            }
                        })) {
                            removeFragmentByTagClosure.execute(currentStackTuple.getActor().getActorHash());
                        }
                    }

                    if (showLastStackActorClosure != null) {
                        showLastStackActorClosure.execute(false);
                    }

                    topActor = actor;

                    // Nothing is pushed on this path, so the permit is freed directly.
                    if (navigateSemaphore.availablePermits() == 0) {
                        navigateSemaphore.release();
                    }
                } else {
                    // If the target is not in the stack, it becomes the only entry. The fragments of
                    // the dropped entries are removed while the view is there to remove them.
                    while (!stack.isEmpty()) {
                        final NavigationActorUtils.ActorViewTuple removedTuple = stack.remove(stack.size() - 1);
                        if (removeFragmentByTagClosure != null && !IterableUtils.matchesAny(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
                            @Override
                            public boolean evaluate(NavigationActorUtils.ActorViewTuple stackTuple) {
                                return stackTuple.getActor().getActorHash().equals(removedTuple.getActor().getActorHash());
                            }
                        })) {
                            removeFragmentByTagClosure.execute(removedTuple.getActor().getActorHash());
                        }
                    }
                    stack.clear();
                    topActor = actor;
                    // pushActor frees the permit once the target, now the only entry, is shown.
                    pushActor(actor);
                }
            } else {
                if (navigateSemaphore.availablePermits() == 0) {
                    navigateSemaphore.release();
                }

                navigateTo(actor);
            }
        }
    }

    @Override
    public void navigateBack() {
        popActor();
    }

    @Override
    public int getStackSize() {
        return stack.size();
    }

    public void setShowLastStackActorClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> closure) {
        GarnetecLogger.logDebug(TAG, "setShowLastStackActorClosure:" + closure);
        showLastStackActorClosure = closure;
    }

    public List<NavigationActorUtils.ActorViewTuple> getStack() {
        return stack;
    }

    public @Nullable
    BaseNavigationActor getTopActor() {
        return topActor;
    }

    public @Nullable
    BaseNavigationActor getFirstActor() {

        if ((getStack() != null) && (getStack().size() > 0) && (getStack().get(0) != null)) {
            return getStack().get(0).getActor();
        } else {
            return null;
        }
    }

    public @Nullable
    BaseNavigationActorView getTopActorView() {
        if ((getStack() != null) && (getStack().size() > 0) && (getStack().get(getStackSize() - 1) != null)) {
            return (BaseNavigationActorView) getStack().get(getStackSize() - 1).getActorView();
        } else {
            return null;
        }
    }

    /**
     * Called by onBackPressed and navigateBack. The bottom entry is never removed, so with one
     * entry the pop only shows it again. The permit is freed at the end of this method, since
     * showing an existing entry does not set releasePermitOnResume.
     */
    private void popActor() {

        try {

            GarnetecLogger.logInfo("DBG SNA","\nStart acquire semaphore, permits:"+navigateSemaphore.availablePermits());
            navigateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        GarnetecLogger.logDebug(TAG, "Start pop to actor");
        if (stack.size() > 1) {
            final NavigationActorUtils.ActorViewTuple currentStackTuple = stack.get(stack.size() - 1);

            stack.remove(stack.size() - 1);

            if (currentStackTuple != null && currentStackTuple.getActor() != null && stack != null) {
                // Matching runs over a copy of the remaining list. Example: [A, B, A] pops to [A,
                // B], and A's fragment is kept.
                if (removeFragmentByTagClosure != null && !IterableUtils.matchesAny(new LinkedList<>(stack), new Predicate<NavigationActorUtils.ActorViewTuple>() {
                    @Override
                    public boolean evaluate(NavigationActorUtils.ActorViewTuple stackTuple) {
                        return stackTuple.getActor().getActorHash().equals(currentStackTuple.getActor().getActorHash());
                    }
                })) {
                    removeFragmentByTagClosure.execute(currentStackTuple.getActor().getActorHash());
                }
            }
        }

        if (stack.size() > 0) {
            topActor = stack.get(stack.size() - 1).getActor();
            GarnetecLogger.logInfo("DBG SNA","\nStart show last actor");
            if (showLastStackActorClosure != null) {
                 showLastStackActorClosure.execute(false);
            }
        }
        GarnetecLogger.logDebug(TAG, "End pop to actor:" + topActor);
        if (navigateSemaphore.availablePermits() == 0) {
            navigateSemaphore.release();
            GarnetecLogger.logInfo("DBG SNA","\nSemaphore released, permits:"+navigateSemaphore.availablePermits());
        }
    }

    /**
     * The work runs on a background thread, so the caller returns while the permit is still held.
     */
    private synchronized void pushActor(@Nonnull final BaseNavigationActor pushingActor) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                GarnetecLogger.logDebug(TAG, "Push actor:" + pushingActor);
                GarnetecLogger.logInfo("DBG SNA","\nStart push actor");
                // Pushing the actor that is already last adds nothing and frees the permit.
                if (stack.size() != 0 && pushingActor.getActorHash().equals(stack.get(stack.size() - 1).getActor().getActorHash())) {
                    if (navigateSemaphore.availablePermits() == 0) {

                        navigateSemaphore.release();
                        GarnetecLogger.logInfo("DBG SNA","\nSemaphore released, permits:"+navigateSemaphore.availablePermits());
                    }
                } else {

                    BaseNavigationActor actor = null;

                    // A nested StackNavigationActor is not stored itself; its top actor is stored
                    // instead, when it has one.
                    if (pushingActor instanceof StackNavigationActor) {
                        actor = ((StackNavigationActor) pushingActor).getTopActor();
                    }
                    if (actor == null) {
                        actor = pushingActor;
                    }

                    NavigationActorUtils.ActorViewTuple actorViewTuple = getActorViewTuple(actor);

                    stack.add(actorViewTuple);
                    GarnetecLogger.logInfo("DBG SNA","\nStart show last actor");
                    // With a show closure, the permit passes to the resume listener of the shown
                    // view. Without one, the top is shown on the next onResume and the permit is
                    // freed now.
                    if (showLastStackActorClosure != null) {
                        releasePermitOnResume = true;
                        showLastStackActorClosure.execute(false);
                    } else {
                        setShowStackOnResume(true);

                        if (navigateSemaphore.availablePermits() == 0) {
                            navigateSemaphore.release();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    navigateSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                // Shows only when a push set showStackOnResume while no show closure existed.
                // Clearing the flag makes one push show only once.
                if (showLastStackActorClosure != null && StackNavigationActor.this.getShowStackOnResume()) {
                    showLastStackActorClosure.execute(false);
                    setShowStackOnResume(false);
                }
                if (navigateSemaphore.availablePermits() == 0) {
                    navigateSemaphore.release();
                }
            }
        });
    }

    @Nonnull
    private NavigationActorUtils.ActorViewTuple getActorViewTuple(BaseNavigationActor actor) {
        final NavigationActorView actorView = DependencyResolver.resolve(actor);
        actor.setNavigationController(this);
        if (actor.getParent() == null) {
            actor.setParent(this);
        }

        actor.onNavigatingTo();
        // The view's resume finishes a push or show: it calls onNavigatedTo and, after a push,
        // frees the permit taken by the navigation call.
        actorView.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        actor.onNavigatedTo();
                        GarnetecLogger.logDebug(TAG, "Last actor resumed:" + actor);
                        GarnetecLogger.logInfo("DBG SNA","\nLast actor resumed");
                        // Only the first resume after a flagged push frees the permit. Clearing
                        // the flag means later resumes of this view, or of any other, leave the
                        // permit alone.
                        if (releasePermitOnResume && navigateSemaphore.availablePermits() == 0) {
                            releasePermitOnResume = false;
                            navigateSemaphore.release();
                            GarnetecLogger.logInfo("DBG SNA","\nSemaphore released, permits:"+navigateSemaphore.availablePermits());
                        }
                    }
                });
                return true;
            }
        });

        return new NavigationActorUtils.ActorViewTuple(actor, actorView);
    }

    public void setRemoveFragmentByTagClosure(ExecuteWithParamOnViewClosure<String> closure) {
        removeFragmentByTagClosure = closure;
    }

    // Searches below the top actor, from the nearest one down
    public @Nullable
    Map<String, String> getFirstColorSchemeFromStack(){
        Map<String, String> result = null;
        // Example: with three entries, indexes 1 and then 0 are checked. With one entry or none,
        // the loop does not run and null is returned.
        for(int i = stack.size() - 2; i >= 0; i--){
            Map<String, String> iScheme = stack.get(i).getActor().getColorScheme(false);
            if(iScheme != null){
                result = iScheme;
                break;
            }
        }

        return result;
    }

    // Searches below the top actor, from the nearest one down
    public @Nullable
    String getFirstCommonCSSFromStack(){
        String result = null;
        // Checks in the same order as getFirstColorSchemeFromStack, so the top entry's own CSS is
        // never consulted.
        for(int i = stack.size() - 2; i >= 0; i--){
            String iCSS = stack.get(i).getActor().getCommonCSS(false);
            if(iCSS != null){
                result = iCSS;
                break;
            }
        }

        return result;
    }

    /**
     * Does nothing until the hosting view installs its closure.
     */
    public void showLoading(boolean show){
        if(showLoadingClosure != null){
            showLoadingClosure.execute(show);
        }
    }

    public void setShowLoadingClosure(ExecuteWithParamOnViewClosure<Boolean> closure){
        showLoadingClosure = closure;
    }

    public void setShowStackOnResume(boolean showStackOnResume) {
        this.showStackOnResume = showStackOnResume;
    }

    public boolean getShowStackOnResume() {
        return showStackOnResume;
    }
}
