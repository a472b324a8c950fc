/*
 * Acts as a loading-screen fragment whose navigation actor drives the UI through five closures the
 * fragment registers with it: a language picker dialog, an error dialog, ending the process, a
 * status bar color change, and a refresh when the actor's state changes. The refresh closure posts
 * its work to the UI thread and blocks its caller on a shared static monitor until that work has
 * run, so the actor only moves on once the screen matches its completed step. Depending on that
 * step it shows progress text or a start control. In welcome-tour mode it cross-fades from the
 * splash image to a pager of image slides. Each slide is a fragment that loads a portrait or
 * landscape image URI to match the current orientation.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.databinding.FragmentInitLoadingScreenBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.ColorUtils;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import javax.annotation.Nonnull;

public class InitLoadingScreenNavigationActorView extends BaseNavigationActorView<InitLoadingScreenNavigationActor> {

    public static final String LOCALIZATION_TITLE_KEY = "Title";
    public static final String LOCALIZATION_ACTOR_NAME_KEY = "SelectLanguageActor";
    private static final String TAG = InitLoadingScreenNavigationActorView.class.getSimpleName();
    /**
     * Static, so every instance of this view shares one monitor; it guards the UI refresh in
     * propertyChangedClosure and the splash hide at the end of the fade.
     */
    private static final Object lockMonitor = new Object();
    private static final int SHOW_TOUR_DELAY = 300;

    private FragmentInitLoadingScreenBinding binding;

    private RelativeLayout relativeProgressInfo;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView splashImage;

    private RelativeLayout relativeSlideShow;
    private ViewPager pagerSlideShow;
    private TabLayout tabLayoutSlideShow;
    private WelcomeTourAdapter welcomeTourAdapter;

    /**
     * Fills titles and codes at the same index, so the index of the tapped dialog row maps
     * straight to a language code. For example, tapping the second row gives which = 1 and sends
     * codes[1] to the actor.
     */
    private final ExecuteOnViewClosure languagePicker = new ExecuteOnViewClosure() {

        @Override
        public void execute() {
            List<Language> availableLanguages = navigationActor.getAvailableLanguages();
            final String[] codes = new String[availableLanguages.size()];
            String[] titles = new String[availableLanguages.size()];
            for (int i = 0; i < availableLanguages.size(); i++) {
                titles[i] = availableLanguages.get(i).getTitle();
                codes[i] = availableLanguages.get(i).getCode();
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(navigationActor.getLocalizedString(LOCALIZATION_ACTOR_NAME_KEY, LOCALIZATION_TITLE_KEY));

            builder.setItems(titles, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String selectedCode = codes[which];
                    navigationActor.setUserSelectedLanguage(selectedCode);
                }
            });
            // The builder is prepared on the calling thread, but the dialog is shown only on the
            // UI thread, because the actor may call this closure from another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create();
                    builder.show();
                }
            });
        }
    };
    /**
     * Shows the message in a dialog with a fixed "Error" title, posted to the UI thread like the
     * language picker.
     */
    private final ExecuteWithParamOnViewClosure<String> showErrorClosure = new ExecuteWithParamOnViewClosure<String>() {
        @Override
        public void execute(String message) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Error");
            builder.setMessage(message);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create();
                    builder.show();
                }
            });
        }
    };
    /**
     * Ends the whole process at once, without running any further fragment or activity lifecycle
     * callbacks.
     */
    private final ExecuteOnViewClosure finishAppClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };
    private final ExecuteOnViewClosure propertyChangedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // The flag must be raised before the runnable is posted. If it were raised afterwards,
            // the UI thread could clear it and notify first, and the wait loop below would then
            // wait with no notify left to come.
            awaitLockMonitor = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lockMonitor) {
                        // Step numbers from the actor choose the update: a completed SET_LANGUAGE
                        // step shows the progress text, and a completed UPDATE_CONFIGURATION step
                        // shows the start control.
                        if (navigationActor.getCompleteStep() == InitLoadingScreenNavigationActor.Steps.SET_LANGUAGE.getStepNum()) {
                            showProgressInfo();
                        } else if (navigationActor.getCompleteStep() == InitLoadingScreenNavigationActor.Steps.UPDATE_CONFIGURATION.getStepNum()) {
                            showStartButton();
                        }
                        // The slide show's visibility records which mode is on screen, so the tour
                        // is built and faded in only when tour mode turns on, and the splash
                        // returns only when tour mode turns off. Repeated refreshes in the same
                        // mode change nothing.
                        if (navigationActor.isWelcomeTourMode() && relativeSlideShow.getVisibility() == View.GONE) {
                            startWelcomeTour();
                            showWelcomeTour();
                        } else if (!navigationActor.isWelcomeTourMode() && relativeSlideShow.getVisibility() == View.VISIBLE){
                            splashImage.setVisibility(View.VISIBLE);
                            relativeSlideShow.setVisibility(View.GONE);
                        }
                        // executePendingBindings applies the bound values now rather than on the
                        // next frame, so the views are up to date before the waiting caller is
                        // released.
                        binding.setNavigationActor(navigationActor);
                        binding.executePendingBindings();
                        awaitLockMonitor = false;
                        lockMonitor.notifyAll();
                    }
                }
            });
            // Block the caller until the UI thread has applied the changes
            synchronized (lockMonitor) {
                // The loop re-checks the flag after every wake-up, so a spurious wake-up cannot
                // release the caller early. An interrupt shows an error dialog and then keeps
                // waiting, because the flag is still set. If this closure runs on the UI thread,
                // runOnUiThread runs the runnable at once, and the flag is already cleared when
                // this loop is reached.
                while (awaitLockMonitor) {
                    try {
                        lockMonitor.wait();
                    } catch (InterruptedException ex) {
                        showErrorClosure.execute(ex.getLocalizedMessage());
                    }
                }
            }
        }
    };
    /**
     * Only moves the setStatusBarColor call onto the UI thread.
     */
    private final ExecuteOnViewClosure changeStatusBarColorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setStatusBarColor();
                }
            });
        }
    };
    /**
     * Set by the thread that calls propertyChangedClosure and cleared on the UI thread. It is read
     * and cleared while holding lockMonitor.
     */
    private boolean awaitLockMonitor = false;

    /**
     * The closures are registered last, after the views are found and styled, because each closure
     * touches those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_init_loading_screen, container, false);
        View root = binding.getRoot();
        getUiVariables(root);
        setUiValues();
        setBindings();
        setNavigationActorClosures();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets the adapter destroy its slide fragments again, since destroyItem does nothing while
        // this is false. It is re-enabled before the pager's views are removed.
        if (welcomeTourAdapter != null) {
            welcomeTourAdapter.setAllowDestroyChilds(true);
        }
        if (pagerSlideShow != null) {
            pagerSlideShow.removeAllViews();
            pagerSlideShow.removeAllViewsInLayout();
        }
        if (tabLayoutSlideShow != null) {
            tabLayoutSlideShow.removeAllViews();
            tabLayoutSlideShow.removeAllTabs();
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        relativeProgressInfo = (RelativeLayout) view.findViewById(R.id.relative_progress_info);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressText = (TextView) view.findViewById(R.id.text_progress_text);
        splashImage = (ImageView) view.findViewById(R.id.image_splash);
        relativeSlideShow = (RelativeLayout) view.findViewById(R.id.relative_slide_show);
        pagerSlideShow = (ViewPager) view.findViewById(R.id.pager_slide_show);
        tabLayoutSlideShow = (TabLayout) view.findViewById(R.id.tab_layout_slide_show);
    }

    @Override
    @Nullable
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * Empty and does not call the base implementation, so no toolbar is set up for this screen.
     */
    @Override
    protected void setToolbar() {

    }

    private void setUiValues() {
        progressText.setTextColor(ColorSchemeUtils.getInstance().getPanelAccentColor());

        // mutate gives this progress bar its own drawable state, so the accent tint does not
        // spread to other views that share the same drawable resource.
        Drawable progressDrawable = progressBar.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(
                ColorSchemeUtils.getInstance().getPanelAccentColor(), PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(progressDrawable);
    }

    private void setBindings() {
        binding.setNavigationActor(navigationActor);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setLanguagePickerClosure(null);
        navigationActor.setShowErrorClosure(null);
        navigationActor.setPropertyChangedClosure(null);
        navigationActor.setChangeStatusBarColorClosure(null);
        navigationActor.setFinishAppClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setLanguagePickerClosure(languagePicker);
        navigationActor.setShowErrorClosure(showErrorClosure);
        navigationActor.setPropertyChangedClosure(propertyChangedClosure);
        navigationActor.setChangeStatusBarColorClosure(changeStatusBarColorClosure);
        navigationActor.setFinishAppClosure(finishAppClosure);
    }

    private void showProgressInfo() {
        relativeProgressInfo.setVisibility(View.VISIBLE);
        progressText.setText(navigationActor.getLocalisedLoadingString());
    }

    /**
     * Runs on the UI thread from the refresh runnable. It blocks there until the actor's
     * welcome-tour semaphore has a permit, and only then reads the tour mode.
     */
    private void showStartButton() {
        try {
            navigationActor.getPrepareWelcomeTourSemaphore().acquire();
        } catch (InterruptedException ex) {
            GarnetecLogger.logError(TAG, ex);
        }
        // In tour mode the progress text becomes a tap target that clears the await-start flag.
        // Otherwise the flag is cleared at once.
        if (navigationActor.isWelcomeTourMode()) {
            progressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationActor.setAwaitStartAuthStep(false);
                }
            });
            progressText.setAllCaps(true);
            progressText.setText(navigationActor.getLocalisedStartString());
        } else {
            navigationActor.setAwaitStartAuthStep(false);
        }
        // Gives back the permit only when none are available. With a single permit, the acquire
        // above drops the count to 0 and this restores it to 1.
        if (navigationActor.getPrepareWelcomeTourSemaphore().availablePermits() == 0){
            navigationActor.getPrepareWelcomeTourSemaphore().release();
        }
    }

    /**
     * The tour keeps every slide alive. The offscreen limit equals the slide count, and
     * destroyItem is disabled, so pages are not torn down while swiping. Tapping a slide advances
     * to the next one.
     */
    private void startWelcomeTour() {
        welcomeTourAdapter = new WelcomeTourAdapter(getChildFragmentManager(), navigationActor.getWelcomeTourSlides(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextSlide();
                    }
                });
        welcomeTourAdapter.setAllowDestroyChilds(false);
        pagerSlideShow.setAdapter(welcomeTourAdapter);
        pagerSlideShow.setOffscreenPageLimit(navigationActor.getWelcomeTourSlides().size());
        tabLayoutSlideShow.setupWithViewPager(pagerSlideShow);

        // Selected tabs use the accent color passed through ColorUtils.setAlpha with 1, and
        // unselected tabs use it with 0.5.
        final int selectedColor = ColorUtils.setAlpha(ColorSchemeUtils.getInstance().getPanelAccentColor(), 1f);
        final int unselectedColor = ColorUtils.setAlpha(ColorSchemeUtils.getInstance().getPanelAccentColor(), 0.5f);
        // Must run before any selection events arrive, because the listener below casts each tab's
        // background to the GradientDrawable that setTabBackground installs.
        setTabBackground(selectedColor, unselectedColor);
        tabLayoutSlideShow.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                GradientDrawable backgroundGradient = ((GradientDrawable) ((View) tab.view).getBackground());
                backgroundGradient.setColor(selectedColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                GradientDrawable backgroundGradient = ((GradientDrawable) ((View) tab.view).getBackground());
                backgroundGradient.setColor(unselectedColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each tab gets its own mutated copy of the indicator drawable, so recoloring one tab's
     * background leaves the other tabs unchanged.
     */
    private void setTabBackground(final int selectedColor, final int unselectedColor) {
        for (int i = 0; i < tabLayoutSlideShow.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayoutSlideShow.getTabAt(i);

            GradientDrawable backgroundGradient = (GradientDrawable) getResources().getDrawable(R.drawable.ils_tab_indicator_background).mutate();
            ((View) tab.view).setBackground(backgroundGradient);
            backgroundGradient.setColor(tab.isSelected() ? selectedColor : unselectedColor);
        }
    }

    /**
     * Advances one page and wraps at the end. With 4 slides, index 3 goes to 0 and index 1 goes to
     * 2.
     */
    private void showNextSlide() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentItem = pagerSlideShow.getCurrentItem();
                if (currentItem == navigationActor.getWelcomeTourSlides().size() - 1) {
                    currentItem = 0;
                } else {
                    currentItem++;
                }
                pagerSlideShow.setCurrentItem(currentItem);
            }
        });
    }

    /**
     * Cross-fades over 300 ms: the slide show fades in while the splash fades out. fillAfter keeps
     * each view at its final alpha after the animation ends.
     */
    private void showWelcomeTour() {
        relativeSlideShow.setVisibility(View.VISIBLE);

        AlphaAnimation animationEnable = new AlphaAnimation(0.0f, 1.0f);
        animationEnable.setDuration(300);
        animationEnable.setFillAfter(true);

        AlphaAnimation animationDisable = new AlphaAnimation(1.0f, 0.0f);
        animationDisable.setDuration(300);
        animationDisable.setFillAfter(true);
        animationDisable.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade-out ends, the splash is set to GONE while holding the same monitor
                // that the refresh runnable holds.
                synchronized (lockMonitor) {
                    splashImage.setVisibility(View.GONE);

                    return;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        relativeSlideShow.startAnimation(animationEnable);
        splashImage.startAnimation(animationDisable);
    }

    /**
     * Skipping destroyItem while destruction is disallowed keeps the slide fragments attached and
     * their images loaded, instead of removing them as the base pager adapter normally would.
     */
    private class WelcomeTourAdapter extends FragmentStatePagerAdapter {

        private boolean allowDestroyChilds = false;
        private List<InitLoadingScreenNavigationActor.WelcomeTourSlide> welcomeTourSlides;
        private View.OnClickListener onClickListener;

        public WelcomeTourAdapter(@Nonnull FragmentManager fm, @Nonnull List<InitLoadingScreenNavigationActor.WelcomeTourSlide> welcomeTourSlides,
                                  @Nullable View.OnClickListener onClickListener) {
            super(fm);
            this.welcomeTourSlides = welcomeTourSlides;
            this.onClickListener = onClickListener;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment for each position. The click listener and slide are set
            // before the fragment's view is created, because onCreateView reads both.
            WelcomeTourSlideFragment welcomeTourSlide = new WelcomeTourSlideFragment();
            if (onClickListener != null) {
                welcomeTourSlide.setOnClickListener(onClickListener);
            }
            welcomeTourSlide.setSlide(welcomeTourSlides.get(position));
            return welcomeTourSlide;
        }

        @Override
        public int getCount() {
            return welcomeTourSlides.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (allowDestroyChilds) {
                super.destroyItem(container, position, object);
            }
        }

        public void setAllowDestroyChilds(boolean allowDestroyChilds) {
            this.allowDestroyChilds = allowDestroyChilds;
        }
    }

    public static class WelcomeTourSlideFragment extends Fragment {

        private InitLoadingScreenNavigationActor.WelcomeTourSlide slide;
        private SimpleDraweeView simpleDraweeView;
        private View.OnClickListener onClickListener;
        private int lastOrientation;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // The image view is built in code. The image is center-cropped, a placeholder is shown
            // while it loads, and a spinner rotates once every 1000 ms as the progress image.
            simpleDraweeView = new SimpleDraweeView(getContext());
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int placeholderId = R.drawable.splash_image;

            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            simpleDraweeView.getHierarchy().setPlaceholderImage(placeholderId, ScalingUtils.ScaleType.FIT_XY);
            simpleDraweeView.getHierarchy().setProgress(0, true);
            simpleDraweeView.getHierarchy().setProgressBarImage(
                    new AutoRotateDrawable(
                            ContextCompat.getDrawable(getContext(), R.drawable.ils_progress_spinner), 1000),
                    ScalingUtils.ScaleType.CENTER
            );

            if (onClickListener != null) {
                simpleDraweeView.setOnClickListener(onClickListener);
            }
            // Loads the URI for the current orientation. lastOrientation starts at 0, which is
            // neither portrait nor landscape, so the first configuration change to either
            // orientation reloads the image.
            setSlideUrl(getActivity().getResources().getConfiguration().orientation);

            return simpleDraweeView;
        }

        /**
         * Writes nothing to the bundle and does not call the base implementation.
         */
        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            if (newConfig.orientation != getLastOrientation()) {
                setSlideUrl(newConfig.orientation);
                setLastOrientation(newConfig.orientation);
            }
        }

        /**
         * Orientation values other than portrait or landscape leave the current image in place.
         */
        private void setSlideUrl(int orientation) {
            switch (orientation) {

                case Configuration.ORIENTATION_PORTRAIT:
                    simpleDraweeView.setImageURI(slide.getPortraitImageUri());
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    simpleDraweeView.setImageURI(slide.getLandscapeImageUri());
                    break;
                default:
                    break;
            }
        }


        public void setSlide(@Nonnull InitLoadingScreenNavigationActor.WelcomeTourSlide slide) {
            this.slide = slide;
        }

        public int getLastOrientation() {
            return lastOrientation;
        }

        public void setLastOrientation(int lastOrientation) {
            this.lastOrientation = lastOrientation;
        }

        /**
         * Only takes effect if called before onCreateView, which is where the listener is attached
         * to the view.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
