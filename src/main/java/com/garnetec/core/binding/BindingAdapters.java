/*
 * Data binding adapters that turn layout attributes into view updates: animated visibility,
 * tinting, Fresco image loading, localized dates, like, favorite and comment counters, user and
 * room avatars, and read indicators with view counts. Many adapters read data on the
 * ThreadExecutorManager background pool and post the view changes to the main looper, because
 * views may only be changed on the UI thread. Adapters that follow live data register a listener
 * with a manager (favorites, ratings, comments or object views) and pair it with a
 * ViewDestroyListener, kept on a view tag or handed to the BaseNavigationActor, which unregisters
 * it later. MarkAsReadHelper, one per actor, collects unviewed items by row view and marks an item
 * viewed once its row stays fully visible in the RecyclerView for a second.
 */
package com.garnetec.core.binding;

import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.controls.RoundedImageView;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.RatingsManager.RatingItemUpdateListener;
import com.garnetec.core.dal.RatingsManager.RatingsStats;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.FavoriteItemUpdateListener;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.interfaces.AuthorNameShowing;
import com.garnetec.core.mvna.interfaces.GeneratedSpannableTextShowing;
import com.garnetec.core.mvna.interfaces.RecyclerViewBinder;
import com.garnetec.core.mvna.interfaces.SimpleDraweeViewBinder;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.mvna.interfaces.ViewDestroyListener;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.garnetec.core.utilities.comments.dto.Like;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.transitionseverywhere.Crossfade;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Every adapter is static and the class has no fields. State that must survive between bindings
 * lives in view tags, in the items passed in, in the destroy listeners held by the
 * BaseNavigationActor, and in the static per-actor map of MarkAsReadHelper.
 */
public class BindingAdapters
{

    /**
     * With requireAll false, a missing reversed attribute arrives as false, so the view slides
     * along the bottom edge; reversed true uses the top edge instead. The view's parent must be a
     * ViewGroup because the transition is started on it.
     */
    @BindingAdapter(value = {"translationVisible", "reversed"}, requireAll = false)
    public static void setTranslationVisible(final View view, final boolean visible, boolean reversed)
    {
        // Returns when the current state already matches, so rebinding an unchanged value starts
        // no animation. INVISIBLE counts as not visible: binding false to an INVISIBLE view
        // returns here and leaves it INVISIBLE rather than GONE.
        if ((view.getVisibility() == View.VISIBLE) == visible)
            return;
        int gravity = reversed ? Gravity.TOP : Gravity.BOTTOM;
        // The delayed transition must begin before the visibility change so that it can capture
        // the start state. The set slides for 300 ms with acceleration and fades for 150 ms, all
        // after a 150 ms start delay.
        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), new TransitionSet()
                .addTransition(new Slide(gravity).setDuration(300).setInterpolator(new AccelerateInterpolator()))
                .addTransition(new Fade().setDuration(150))
                .setStartDelay(150));
        view.setVisibility(visible ?
                View.VISIBLE : View.GONE);
    }

    /**
     * The attributes are boxed so each can be left out. A missing accentActive counts as active,
     * so binding only accentColor tints the image; an explicit false removes any tint.
     */
    @BindingAdapter(value = {"accentActive", "imageAlpha", "accentColor"}, requireAll = false)
    public static void setAccentActive(ImageView view, Boolean accentActive, Float imageAlpha, Integer accentColor)
    {
        // The crossfade starts on the parent before the tint and alpha change, so both are
        // animated over 100 ms instead of switching at once.
        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), new Crossfade()
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator()));
        if (accentActive == null || accentActive)
            view.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        else
            view.clearColorFilter();
        // Alpha is written only when it is bound and differs from the current value; leaving it
        // out keeps whatever alpha the view already has.
        if (imageAlpha != null && imageAlpha != view.getAlpha())
            view.setAlpha(imageAlpha);
    }

    @SuppressWarnings("unused")
    @BindingAdapter( value = "setAccentColor")
    public static void setAccentColor(ImageView imageView, int accentColor)
    {
        // SRC_IN keeps the drawable's shape from its alpha channel and paints every visible pixel
        // in the given color.
        imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Loads a backend image whose request size follows the view's measured size. A null id clears
     * the image at once and registers no listener.
     */
    @BindingAdapter(value = {"imageFileId", "retryOnFailure", "loadByHeight"}, requireAll = false)
    public static void setImageId(final SimpleDraweeView view, final String imageFileId, final Boolean retryOnFailure, final Boolean loadByHeight)
    {
        if (imageFileId == null)
        {
            view.setImageURI("");
            return;
        }
        // Wait for the view to be measured so the image can be requested at the right size
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // By default the request carries the measured width and no height; with
                // loadByHeight true it carries the measured height and no width. A view measured
                // at 480 px wide therefore asks for width 480.
                Uri uri = GarnetecServiceClient.getBackendImageUri(imageFileId,
                        loadByHeight != null && loadByHeight ? null : view.getMeasuredWidth(),
                        loadByHeight != null && loadByHeight ? view.getMeasuredHeight() : null);
                // When the URI comes back null, the listener stays registered and returns false,
                // which cancels this frame; the next pre-draw pass asks again.
                if (uri != null)
                {
                    if (retryOnFailure != null && retryOnFailure)
                    {
                        // Tap-to-retry needs a full controller built through Fresco, which the
                        // plain setImageURI call below does not set up.
                        view.setController(Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setUri(uri).build());
                    }
                    else
                    {
                        view.setImageURI(uri);
                    }
                    // Removing the listener after the first successful request keeps the image
                    // from being requested again on every frame.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fresco uses this width-to-height ratio to size the dimension the layout leaves open, so 2.0
     * on a 400 px wide view gives a height of 200 px.
     */
    @BindingAdapter("aspectRatio")
    public static void setAspectRatio(SimpleDraweeView view, float aspectRatio)
    {
        view.setAspectRatio(aspectRatio);
    }

    /**
     * Both attributes are required. The count is fetched from the actor on a background thread and
     * written back on the view's UI thread.
     */
    @BindingAdapter(value = {"childCountObject", "childCountParent"}, requireAll = true)
    public static void setChildCount(final TextView view, final PhotoCatalogItem childCountObject, final PhotoCatalogActor childCountParent)
    {
        // The count label sits inside a container, and that container is what gets shown or
        // hidden. It is hidden up front so a reused row does not show a stale count while the new
        // one loads.
        final View viewParent = (View) view.getParent();
        viewParent.setVisibility(View.GONE);
        final ChildCountUpdatedListener childCountUpdatedListener = new ChildCountUpdatedListener()
        {
            @Override
            public void onChildCountUpdated(int childCount)
            {
                // A count of zero hides the container; any other value shows it with the number as
                // the label text.
                if (childCount == 0)
                    viewParent.setVisibility(View.GONE);
                else
                {
                    viewParent.setVisibility(View.VISIBLE);
                    view.setText(String.valueOf(childCount));
                }
            }
        };
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                // getItemChildCount runs off the main thread, so a slow count does not hold up
                // drawing.
                final int childCount = childCountParent.getItemChildCount(childCountObject);
                // view.post queues the result on the view's UI thread, where the label and its
                // container may be changed.
                if (childCountUpdatedListener != null)
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            childCountUpdatedListener.onChildCountUpdated(childCount);
                        }
                    });
            }
        });
    }

    /**
     * A null date returns early and leaves the previous text in place, which on a reused view is
     * the text of the last item bound to it.
     */
    @BindingAdapter("publishedAtDate")
    public static void setPublishedAtDate(TextView textView, Date date)
    {
        if(date == null)
        {
            return;
        }
        // The Calendar uses the device's default time zone, so the hour and minute checked below
        // are local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String formattedDate;
        // A local time of exactly 00:00 is treated as a date without time: only the day, the full
        // month name and the four-digit year are shown. Any other time appends a comma and a
        // zero-padded HH:mm time such as 09:05.
        if (hour == 0 && minute == 0)
        {
            // The locale is built from the language selected in the app configuration, so month
            // names follow that language rather than the system one.
            formattedDate = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
        } else
        {
            formattedDate = new SimpleDateFormat("d MMMM yyyy, HH:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
        }
        if (formattedDate != null)
            textView.setText(formattedDate);
    }

    /**
     * Formats relative to the current day: today and yesterday get a localized word from the
     * Comments strings followed by the time; older dates get the full date, a localized delimiter
     * and the time.
     */
    @BindingAdapter("commentPublishedDate")
    public static void setCommentPublishedDate(TextView textView, Date date)
    {
        if(date == null)
        {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Both dates become Joda LocalDates in the default zone, so the count compares calendar
        // days, not 24-hour spans: a comment written at 23:50 and shown at 00:10 the next day
        // counts as 1.
        LocalDate date1 = new DateTime(date).toLocalDate();

        // A date in the future gives a negative count and falls through to the full-date branch.
        int countOfDays = Days.daysBetween(date1, new LocalDate()).getDays();
        String formattedDate;

        if(countOfDays == 0)
        {
            // H:mm has no leading zero on the hour, so a time shows as 9:05 rather than 09:05.
            formattedDate = LocalizationManager.getLocalizedString("Comments","Date.Today")
                    .concat(" ")
                    .concat(new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }
        else if(countOfDays == 1)
        {
            formattedDate = LocalizationManager.getLocalizedString("Comments","Date.Yesterday")
                    .concat(" ")
                    .concat(new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }
        else
        {
            formattedDate = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
            // The delimiter comes from the SocialFeedActor strings although Today and Yesterday
            // above come from the Comments strings. The result reads as date, delimiter and time,
            // separated by single spaces.
            formattedDate = formattedDate
                    .concat(" ")
                    .concat(LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.TimeDelimiter"))
                    .concat(" ")
                    .concat(new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }

        if (formattedDate != null)
            textView.setText(formattedDate);
    }

    /**
     * Same day-count rules as commentPublishedDate, but the Today and Yesterday words come from
     * the SocialFeedActor strings.
     */
    @BindingAdapter("socialPostPublishedDate")
    public static void setSocialPostPublishedDate(TextView textView, Date date)
    {
        if(date == null)
        {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        LocalDate date1 = new DateTime(date).toLocalDate();

        int countOfDays = Days.daysBetween(date1, new LocalDate()).getDays();
        String formattedDate;

        if(countOfDays == 0)
        {
            formattedDate = LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.Today")
                    .concat(" ")
                    .concat(new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }
        else if(countOfDays == 1)
        {
            formattedDate = LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.Yesterday")
                    .concat(" ")
                    .concat(new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }
        else
        {
            formattedDate = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
            formattedDate = formattedDate
                    .concat(" ")
                    .concat(LocalizationManager.getClassLocalizedString(SocialFeedActor.class, "Date.TimeDelimiter"))
                    .concat(" ")
                    .concat(new SimpleDateFormat("H:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }

        if (formattedDate != null)
            textView.setText(formattedDate);
    }

    /**
     * Only the current day gets a relative label, with a zero-padded HH:mm time, from the
     * NotificationsListActor strings. Every other date, yesterday included, shows the date alone
     * without a time.
     */
    @BindingAdapter("publishedDate")
    public static void setPublishedDate(TextView textView, Date date)
    {
        if(date == null)
        {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        LocalDate date1 = new DateTime(date).toLocalDate();

        // Future dates give a negative count and also land in the date-only branch.
        int countOfDays = Days.daysBetween(date1, new LocalDate()).getDays();
        String formattedDate;

        if(countOfDays == 0)
        {
            formattedDate = LocalizationManager.getClassLocalizedString(NotificationsListActor.class, "Date.Today")
                    .concat(" ")
                    .concat(new SimpleDateFormat("HH:mm", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime()));
        }
        else
        {
            formattedDate = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage())).format(calendar.getTime());
        }
        if (formattedDate != null)
            textView.setText(formattedDate);
    }

    /**
     * Shows the item's favorite state and keeps it current. The state is read on a background
     * thread now, and again on every FavoritesManager update until the view is bound again or the
     * actor's views are destroyed.
     */
    @BindingAdapter(value = {"favoriteItem", "favAccentColor", "itemParent"}, requireAll = true)
    public static void setFavoriteItem(final ImageView view, final DataBaseItem item, final int favAccentColor, BaseNavigationActor itemParent)
    {

        // The initial state is read on a background thread; changeFavoritesIcon then moves the
        // icon change onto the main thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                FavoriteItem favoriteItem = FavoritesManager.getInstance().getItemFavorite(item.getCollectionName(), item.getId());

                changeFavoritesIcon(view, favoriteItem, favAccentColor);
            }
        });

        // The listener sits in a one-element array so the destroy listener can null the slot after
        // unregistering it; a captured local variable could not be reassigned.
        final FavoriteItemUpdateListener[] favUpdateListener = {new FavoriteItemUpdateListener()
        {
            @Override
            public void onItemUpdate(boolean wasAdded)
            {
                FavoriteItem favoriteItem = FavoritesManager.getInstance().getItemFavorite(item.getCollectionName(), item.getId());
                changeFavoritesIcon(view, favoriteItem, favAccentColor);
            }
        }};

        // Unregisters this binding's favorites listener under the same collection name and id it
        // was registered with.
        ViewDestroyListener viewDestroyListener = new ViewDestroyListener()
        {
            @Override
            public boolean onDestroy()
            {
                FavoritesManager.getInstance().removeFavoriteItemUpdateListener(item.getCollectionName(), item.getId(), favUpdateListener[0]);
                favUpdateListener[0] = null;
                return true;
            }
        };

        // The view keeps the destroy listener of its last binding, so a recycled row first drops
        // the listener of the item it showed before.
        ViewDestroyListener previousDestroyListener = (ViewDestroyListener) view.getTag(R.id.favoriteItemListener);
        // The new destroy listener is stored before the old one runs, so the tag always holds the
        // listener of the binding that is currently live.
        view.setTag(R.id.favoriteItemListener, viewDestroyListener);
        if (previousDestroyListener != null)
            previousDestroyListener.onDestroy();

        if (itemParent != null)
        {
            // The previous listener is also taken off the actor; otherwise destroying the actor's
            // views would run it a second time.
            if (previousDestroyListener != null)
                itemParent.removeViewDestroyListener(previousDestroyListener);
            // Registering with the actor means destroying its views unregisters the favorites
            // listener even if the row is never bound again.
            itemParent.addViewDestroyListener(viewDestroyListener);
        }

        // Registration comes last, after the previous binding's listener has been removed, so a
        // reused view carries only this item's listener. item must not be null: its collection
        // name and id are read here and on the background thread.
        FavoritesManager.getInstance().addFavoriteItemUpdateListener(item.getCollectionName(), item.getId(), favUpdateListener[0]);
    }

    /**
     * Picks the drawable on the calling thread, which may be a background thread, and posts only
     * the setImageDrawable call to the main looper.
     */
    private static void changeFavoritesIcon(final ImageView view, @Nullable FavoriteItem favoriteItem, int favAccentColor)
    {
        Drawable favoritesDrawable;
        if (favoriteItem != null)
        {
            // A mandatory favorite shows the locked icon and any other favorite shows the remove
            // icon, both tinted with the accent color. A null favorite means the item is not a
            // favorite and gets the add icon without a tint.
            if (favoriteItem.isMandatory())
                favoritesDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_favorite_locked);
            else
                favoritesDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_remove_from_favorites);
            favoritesDrawable.setColorFilter(favAccentColor, PorterDuff.Mode.SRC_IN);
        }
        else
            favoritesDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_add_to_favorites);
        final Drawable finalFavoritesDrawable = favoritesDrawable;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                view.setImageDrawable(finalFavoritesDrawable);
            }
        });
    }

    /**
     * Only items whose collection has ratings settings are handled; for a null item or a
     * collection without them the icon is left as it was. A null showNetworkError is passed on as
     * false.
     */
    @BindingAdapter(value = {"likeItemIcon", "itemParent", "likeAccentColor", "likeNormalColor", "showNetworkError"}, requireAll = false)
    public static void setLikeItemIcon(final ImageView view, final DataBaseItem item, BaseNavigationActor itemParent, final int likeAccentColor, final int likeNormalColor, @Nullable Boolean showNetworkError)
    {
        if (item != null && RatingsManager.getInstance().getSettingsForCollection(item.getCollectionName()) != null)
        {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // getRating runs on the background thread; changeLikeIcon then posts the
                    // drawable and tint to the main thread.
                    RatingsStats ratingsStats = RatingsManager.getInstance().getRating(item.getCollectionName(), item.getId(), showNetworkError == null ? false : showNetworkError);
                    changeLikeIcon(view, ratingsStats, likeAccentColor, likeNormalColor);
                }
            });
            // Same one-element array pattern as the favorites adapter, so the destroy listener can
            // drop its reference after unregistering.
            final RatingItemUpdateListener[] ratingUpdateListener = {new RatingItemUpdateListener()
            {
                @Override
                public void onItemUpdate()
                {
                    // onItemUpdate carries no arguments, so each update reads the rating again for
                    // this collection and id.
                    RatingsStats ratingsStats = RatingsManager.getInstance().getRating(item.getCollectionName(), item.getId(), showNetworkError == null ? false : showNetworkError);
                    changeLikeIcon(view, ratingsStats, likeAccentColor, likeNormalColor);
                }
            }};

            ViewDestroyListener viewDestroyListener = new ViewDestroyListener()
            {
                @Override
                public boolean onDestroy()
                {
                    RatingsManager.getInstance().removeRatingItemUpdateListener(item.getCollectionName(), item.getId(), ratingUpdateListener[0]);
                    ratingUpdateListener[0] = null;
                    return true;
                }
            };

            // Hands the destroy listener to the actor, so the ratings listener is unregistered
            // when the actor's views are destroyed; a null actor skips this step.
            if (itemParent != null)
            {
                itemParent.removeViewDestroyListener(viewDestroyListener);
                itemParent.addViewDestroyListener(viewDestroyListener);
            }

            RatingsManager.getInstance().removeRatingItemUpdateListener(item.getCollectionName(), item.getId(), ratingUpdateListener[0]);
            // The ratings listener stays registered for this collection and id until the destroy
            // listener runs.
            RatingsManager.getInstance().addRatingItemUpdateListener(item.getCollectionName(), item.getId(), ratingUpdateListener[0]);

        }
    }

    /**
     * Always posts to the main looper, so callers on any thread, such as the background fetch or a
     * RatingsManager callback, get the change applied on the UI thread.
     */
    private static void changeLikeIcon(final ImageView view, @Nullable final RatingsStats ratingsStats, final int likeAccentColor, final int likeNormalColor)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // A non-null rating value selects the active icon with the accent tint; a null
                // stats object or a null rating selects the plain icon with the normal tint.
                if (ratingsStats != null && ratingsStats.getRating() != null)
                {
                    view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_like_active));
                    view.setColorFilter(likeAccentColor, PorterDuff.Mode.SRC_IN);
                }
                else
                {
                    view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_like));
                    view.setColorFilter(likeNormalColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Counterpart of setLikeItemIcon for the count label. The colors are boxed so the label can be
     * bound without them, in which case its text color is left alone.
     */
    @BindingAdapter(value = {"likeItemCount", "itemParent", "likeAccentColor", "likeNormalColor", "showNetworkError"}, requireAll = false)
    public static void setLikeItemCount(final TextView view, final DataBaseItem item, BaseNavigationActor itemParent, final Integer likeAccentColor, final Integer likeNormalColor, @Nullable Boolean showNetworkError)
    {
        if (item != null && RatingsManager.getInstance().getSettingsForCollection(item.getCollectionName()) != null)
        {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    RatingsStats ratingsStats = RatingsManager.getInstance().getRating(item.getCollectionName(), item.getId(), showNetworkError == null ? false : showNetworkError);
                    setLikeCount(view, ratingsStats, likeAccentColor, likeNormalColor);
                }
            });
            final RatingItemUpdateListener[] ratingUpdateListener = {new RatingItemUpdateListener()
            {
                @Override
                public void onItemUpdate()
                {
                    RatingsStats ratingsStats = RatingsManager.getInstance().getRating(item.getCollectionName(), item.getId(), showNetworkError == null ? false : showNetworkError);
                    setLikeCount(view, ratingsStats, likeAccentColor, likeNormalColor);
                }
            }};

            ViewDestroyListener viewDestroyListener = new ViewDestroyListener()
            {
                @Override
                public boolean onDestroy()
                {
                    RatingsManager.getInstance().removeRatingItemUpdateListener(item.getCollectionName(), item.getId(), ratingUpdateListener[0]);
                    ratingUpdateListener[0] = null;
                    return true;
                }
            };

            if (itemParent != null)
            {
                itemParent.removeViewDestroyListener(viewDestroyListener);
                itemParent.addViewDestroyListener(viewDestroyListener);
            }

            RatingsManager.getInstance().removeRatingItemUpdateListener(item.getCollectionName(), item.getId(), ratingUpdateListener[0]);
            RatingsManager.getInstance().addRatingItemUpdateListener(item.getCollectionName(), item.getId(), ratingUpdateListener[0]);

        }
    }

    /**
     * Builds the label text on the calling thread and posts only the view changes. A null or zero
     * count gives an empty label rather than "0".
     */
    private static void setLikeCount(final TextView view, final RatingsStats ratingsStats, final Integer likeAccentColor, final Integer likeNormalColor)
    {

        String itemRatingsCount = "";
        if (ratingsStats != null && ratingsStats.getCount() != null && ratingsStats.getCount() != 0)
        {
            itemRatingsCount += ratingsStats.getCount();
            // Counts of 1000 or more are replaced by the count divided by 1000 with a K suffix, so
            // the exact number is no longer shown.
            if (ratingsStats.getCount() >= 1000)
                itemRatingsCount = String.valueOf((long) Math.round(ratingsStats.getCount() / 1000)) + "K";
        }
        final String finalRatingsCountString = itemRatingsCount;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // The text color changes only when both colors were bound; the rating value picks
                // between them as in changeLikeIcon.
                if (likeAccentColor != null && likeNormalColor != null)
                {
                    if (ratingsStats != null && ratingsStats.getRating() != null)
                        view.setTextColor(likeAccentColor);
                    else
                        view.setTextColor(likeNormalColor);
                }
                view.setText(finalRatingsCountString);
            }
        });
    }

    /**
     * All five attributes are required. A Like with a rating above zero gets the accent icon and
     * tint; a null Like, or a rating of zero or less, gets the normal ones. The change is posted,
     * so it lands after the current binding pass even when called on the main thread.
     */
    @BindingAdapter(value = {"commentLikeItemForIcon", "commentLikeAccentColor", "commentLikeNormalColor", "commentLikeAccentIcon", "commentLikeNormalIcon"}, requireAll = true)
    public static void setCommentLikeItemIcon(final ImageView view, final Like item, final int likeAccentColor, final int likeNormalColor, final Drawable likeAccentIcon, final Drawable likeNormalIcon)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (item != null && item.getRating() > 0)
                {
                    view.setImageDrawable(likeAccentIcon);
                    view.setColorFilter(likeAccentColor, PorterDuff.Mode.SRC_IN);
                } else
                {
                    view.setImageDrawable(likeNormalIcon);
                    view.setColorFilter(likeNormalColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * With requireAll false, an omitted color arrives as 0, which is a fully transparent color.
     * The rule for choosing between the colors is the same as for the icon.
     */
    @BindingAdapter(value = {"commentLikeItemForText", "commentLikeAccentColor", "commentLikeNormalColor"}, requireAll = false)
    public static void setCommentLikeItemText(final TextView view, final Like item, final int likeAccentColor, final int likeNormalColor)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                view.setTextColor(item != null && item.getRating() > 0 ? likeAccentColor : likeNormalColor);
            }
        });
    }

    /**
     * Applies only to items that allow comments. The item must implement CommentingItem because of
     * the cast. The count is read on a background thread, and again on every CommentsManager
     * update until the view is bound again.
     */
    @BindingAdapter(value = {"commentsItemCount", "showNetworkError"}, requireAll = false)
    public static void setCommentsItemCount(final TextView view, final DataBaseItem item, @Nullable Boolean showNetworkError)
    {
        // The view keeps the remover of its last count listener, so a recycled row first drops
        // the listener of the item it showed before.
        ViewDestroyListener previousCountListenerRemover = (ViewDestroyListener) view.getTag(R.id.commentsCountListener);
        // The tag is cleared before the old remover runs, so if the item below is null or disabled
        // no stale remover is left behind.
        view.setTag(R.id.commentsCountListener, null);
        if (previousCountListenerRemover != null)
            previousCountListenerRemover.onDestroy();
        // A null item, or one whose comments are disabled, leaves the label text as it was; only
        // the old listener has been removed by then.
        if (item != null && CommentsManager.getInstance().isEnabledForCollectionAndItem(item.getCollectionName(), (CommentingItem) item))
        {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // getCommentsCount runs on the background thread; setCommentsCount posts the
                    // text to the main thread.
                    int commentsCount = CommentsManager.getInstance().getCommentsCount(item.getCollectionName(), item.getId());
                    setCommentsCount(view, commentsCount);
                }
            });

            final CommentsManager.CommentsCountUpdateListener countUpdateListener = new CommentsManager.CommentsCountUpdateListener()
            {
                @Override
                public void onItemUpdate()
                {
                    int commentsCount = CommentsManager.getInstance().getCommentsCount(item.getCollectionName(), item.getId());
                    setCommentsCount(view, commentsCount);
                }
            };

            // The remover is stored only on the view tag and is not handed to any actor, so it
            // runs only when this view is bound again.
            view.setTag(R.id.commentsCountListener, new ViewDestroyListener()
            {
                @Override
                public boolean onDestroy()
                {
                    CommentsManager.getInstance().removeCommentsCountUpdateListener(item.getCollectionName(), item.getId(), countUpdateListener);
                    return true;
                }
            });
            // Registered after the remover is in place, keyed by the item's collection name and
            // id.
            CommentsManager.getInstance().addCommentsCountUpdateListener(item.getCollectionName(), item.getId(), countUpdateListener);

        }
    }

    /**
     * Counts of zero or less give an empty label. From 1000 up, integer division drops the
     * remainder before Math.round sees it: 1999 becomes 1999 / 1000 = 1, shown as "1K", and 25400
     * is shown as "25K".
     */
    private static void setCommentsCount(final TextView view, int commentsCount)
    {
        String itemCommentsCount = "";
        if (commentsCount > 0)
        {
            itemCommentsCount = String.valueOf(commentsCount);
            if (commentsCount >= 1000)
                itemCommentsCount = String.valueOf((long) Math.round(commentsCount / 1000)) + "K";
        }
        final String finalCommentsCountString = itemCommentsCount;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                view.setText(finalCommentsCountString);
            }
        });
    }

    /**
     * Every view change is posted to the main looper from one background task, and those posts run
     * in order: the view is cleared to transparent placeholders, then the photo URI is set if
     * there is one, then the generated icon becomes placeholder and failure image. The generated
     * icon therefore shows while the photo loads and if it fails.
     */
    @BindingAdapter(value = {"messageAuthorIcon", "messageAuthorIconSize", "messageAuthorIconTextSize"}, requireAll = true)
    public static void setMessageAuthorIcon(final SimpleDraweeView view, final UserProfileItem userProfileItem, final float layoutSize, final float textSize)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Resetting placeholder and failure first keeps a reused view from showing
                        // the previous author's icon while the new one is computed.
                        view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                        view.setImageURI("");
                    }
                });
                if (userProfileItem != null)
                {

                    // The photo is requested at the rounded layout size, so 40.6 becomes 41.
                    final Uri userProfilePhotoUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, Math.round(layoutSize));
                    if (userProfilePhotoUri != null)
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                view.setImageURI(userProfilePhotoUri);
                            }
                        });
                    } else
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.setImageURI("");
                            }
                        });
                    }
                } else
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setImageURI("");
                        }
                    });
                }

                // The generated icon is built even for a null profile. It is computed after the
                // photo URI, so its post comes last and replaces the transparent placeholders.
                final BitmapDrawable generatedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, userProfileItem, Math.round(layoutSize), Math.round(textSize));

                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                    }
                });
            }
        });
    }

    /**
     * Resolves the id through the profile cache on a background thread and then hands over to the
     * UserProfileItem overload, which starts a background task of its own. A null id gives a null
     * profile, so only the generated icon is shown.
     */
    @BindingAdapter(value = {"userProfileIcon", "userProfileIconSize", "userProfileIconTextSize"}, requireAll = true)
    public static void setUserProfileIcon(final SimpleDraweeView view, final Integer userProfileId, final float layoutSize, final float textSize)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                UserProfileItem userProfileItem = userProfileId != null ? UserProfileManager.getInstance().getUserProfileFromCache(userProfileId) : null;

                setUserProfileIcon(view, userProfileItem, layoutSize, textSize);
            }
        });
    }

    /**
     * Same sequence as setMessageAuthorIcon, except that the first post resets only the
     * placeholder and failure images and does not clear the current image URI.
     */
    @BindingAdapter(value = {"userProfileIcon", "userProfileIconSize", "userProfileIconTextSize"}, requireAll = true)
    public static void setUserProfileIcon(final SimpleDraweeView view, @Nullable final UserProfileItem userProfileItem, final float layoutSize, final float textSize)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                    }
                });
                if (userProfileItem != null)
                {

                    final Uri userProfilePhotoUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, Math.round(layoutSize));
                    if (userProfilePhotoUri != null)
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                view.setImageURI(userProfilePhotoUri);
                            }
                        });
                    } else
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.setImageURI("");
                            }
                        });
                    }
                } else
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setImageURI("");
                        }
                    });
                }

                final BitmapDrawable generatedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, userProfileItem, Math.round(layoutSize), Math.round(textSize));

                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                        view.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                    }
                });
            }
        });
    }

    /**
     * Sets the user profile header action bar icon image on the calling thread
     */
    @BindingAdapter(value = {"userProfileHeaderIconSize", "userProfileHeaderIconTextSize"}, requireAll = true)
    public static void setUserProfileHeaderIcon(final SimpleDraweeView view, final float layoutSize, final float textSize)
    {
        // Runs synchronously and only for an authenticated user who is not anonymous; in any other
        // case the view is left untouched. isInitialized is tested first, and the && chain stops
        // there when it is false.
        if (AuthenticationManager.isInitialized() && AuthenticationManager.getInstance().userAuthenticated() && !AuthenticationManager.getInstance().isAnonymousUser())
        {
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            // Same order as the background variants: transparent placeholders, then the photo,
            // then the generated icon as placeholder and failure image.
            view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
            view.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
            if (userProfileItem != null)
            {

                Uri userProfilePhotoUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, Math.round(layoutSize));
                if (userProfilePhotoUri != null)
                {
                    view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    view.setImageURI(userProfilePhotoUri);
                } else
                    view.setImageURI("");
            } else
            {
                view.setImageURI("");
            }
            BitmapDrawable generatedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, userProfileItem, Math.round(layoutSize), Math.round(textSize));

            view.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
            view.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Shows the activity dot only when the indicator feature is on and the cache holds an activity
     * date for the user; otherwise the view is hidden. item must not be null because its user id
     * is read directly.
     */
    @BindingAdapter(value = {"activityIndicatorItem", "indicatorAccentColor", "strokeWidth"}, requireAll = false)
    public static void setActivityIndicatorItem(final ViewGroup view, final UserProfileItem item, final int indicatorColor, @Nullable Float strokeWidth)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && (item.getUserId() != null && UserProfileManager.getInstance().getUserActivityDateFromCache(item.getUserId()) != null))
                {
                    // Without a bound strokeWidth the width comes from a dimension resource; a
                    // bound value is rounded to whole pixels, so 2.5 becomes 3.
                    final int finalStrokeWidth = strokeWidth == null ? view.getResources().getDimensionPixelSize(R.dimen.item_10_user_status_icon_layout_circle_stroke_width) : Math.round(strokeWidth);
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The background's current drawable must be a GradientDrawable. Its
                            // fill is set to the indicator color, with a white stroke of the
                            // chosen width.
                            GradientDrawable drawable = (GradientDrawable) view.getBackground().getCurrent();
                            drawable.setColor(indicatorColor);
                            drawable.setStroke(finalStrokeWidth, Color.WHITE);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                } else
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * getTagColor runs on a background thread. A null color becomes 0, which gives a fully
     * transparent background.
     */
    @BindingAdapter("tagsForColor")
    public static void setTagsForColor(final View view, final TagColorShowing tagColorShowingItem)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Integer color = tagColorShowingItem.getTagColor();
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.setBackgroundColor(color == null ? 0 : color);
                    }
                });
            }
        });
    }

    /**
     * Null and empty text both hide the view with GONE, so it takes no space; any other text shows
     * it.
     */
    @BindingAdapter("textVisibility")
    public static void setTextVisibility(View view, String text)
    {
        if (text == null || text.isEmpty())
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    @BindingAdapter("bind_textColor")
    public static void bindTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    /**
     * Replaces the layout params with new LinearLayout params that have the given width and the
     * old height. Margins, weight and gravity from the old params are not carried over.
     */
    @BindingAdapter("bind_linear_width")
    public static void bindLinearWidth(View view, int value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(value, params.height);
        view.setLayoutParams(params1);
    }

    /**
     * Data binding chooses between this and the int overload by the type of the bound expression.
     * The cast requires the view to already have margin-capable layout params, and the float is
     * rounded, so 12.5 becomes 13.
     */
    @BindingAdapter("bind_width")
    public static void setWidth(View view, float layoutSize)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = Math.round(layoutSize);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Used when the bound expression is an int; the value is taken as pixels without rounding.
     */
    @BindingAdapter("bind_width")
    public static void setWidth(View view, int layoutSize)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = layoutSize;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rounds the float height to whole pixels, with the same margin-params requirement as
     * setWidth.
     */
    @BindingAdapter("bind_height")
    public static void setHeight(View view,float layoutSize) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.height = Math.round(layoutSize);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Overrides the framework attribute so float dimension expressions can be bound. Only the
     * bottom margin changes, and the value is rounded.
     */
    @BindingAdapter("android:layout_marginBottom")
    public static void setBottomMargin(View view, float value)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, Math.round(value));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same as the bottom margin adapter, for the top margin only.
     */
    @BindingAdapter("android:layout_marginTop")
    public static void setTopMargin(View view, float value)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, Math.round(value), layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Writes the value into the right margin through setMargins, whatever the layout direction.
     */
    @BindingAdapter("android:layout_marginEnd")
    public static void setEndMargin(View view, float value)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, Math.round(value), layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The corner radius is applied only to a RoundedImageView, and only when it is bound and
     * nonzero; otherwise any radius set earlier stays. item must not be null.
     */
    @BindingAdapter(value = {"messageAttachmentPreviewBitmap", "cornerRadius"}, requireAll = false)
    public static void loadImage(ImageView view, FileAttachment item, Float cornerRadius)
    {

        if (cornerRadius != null && cornerRadius != 0 && view instanceof RoundedImageView)
        {
            ((RoundedImageView) view).setCornerRadius(Math.round(cornerRadius));
        }
        // The bitmap is set synchronously, on the thread that runs the binding.
        view.setImageBitmap(item.getImageBitmap());
    }

    @BindingAdapter("app:backgroundColor")
    public static void bindBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    /**
     * The room object caches its generated placeholder and photo URI, so only the first binding of
     * a room does the slow work. A room with a cached placeholder is drawn at once; a room without
     * one shows a spinner while a background task builds the icon.
     */
    @BindingAdapter(value = {"messengerRoomIcon", "messengerRoomIconSize", "messengerRoomIconTextSize"}, requireAll = true)
    public static void setMessengerRoom(final SimpleDraweeView view, final MessengerRoom room, final float layoutSize, final float textSize)
    {
        if (room.getPlaceholder() != null)
        {
            // With a photo, the placeholder stays transparent and the generated icon is kept as
            // the failure image, so it appears only if the photo cannot load.
            if (room.getPhotoUri() != null)
            {
                view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                view.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                view.setImageURI(room.getPhotoUri());
            } else
            {
                // Without a photo, the generated icon is both placeholder and failure image, and
                // the empty URI leaves it as the visible image.
                view.getHierarchy().setPlaceholderImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);

                view.setImageURI("");
            }

        } else
        {
            // The spinner drawable stands in as both placeholder and failure image until the
            // background task posts the real image.
            view.getHierarchy().setPlaceholderImage(view.getResources().getDrawable(R.drawable.infinite_scroll_spinner), ScalingUtils.ScaleType.FIT_CENTER);
            view.getHierarchy().setFailureImage(view.getResources().getDrawable(R.drawable.infinite_scroll_spinner), ScalingUtils.ScaleType.FIT_CENTER);
            view.setImageURI("");

            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    BitmapDrawable bitmapDrawable;
                    if (room.getMessengerRoomItem().getTitle() != null)
                    {
                        // A titled room gets initials from the first two non-space characters,
                        // upper-cased in the default locale: "team chat" gives "teamchat" and then
                        // "TE". A one-character title keeps that single character.
                        String text = room.getMessengerRoomItem().getTitle().replace(" ", "");
                        String text2 = text.length() >= 2 ? text.substring(0, 2) : text;
                        bitmapDrawable = UserProfileManager.getInstance().generateRoomIcon(view, room.getMessengerRoomItem().getId(), text2.toUpperCase(), Math.round(layoutSize), Math.round(textSize));
                    } else if (room.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct)
                    {
                        // An untitled direct room uses the other participant: their photo URI is
                        // cached on the room, and the generated icon comes from their profile, or
                        // from a null profile when there is none.
                        UserProfileItem userProfileItem = room.getAnotherUserProfile();
                        if (userProfileItem != null)
                        {
                            Uri userProfilePhotoUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, Math.round(layoutSize));
                            room.setPhotoUri(userProfilePhotoUri);
                        }
                        bitmapDrawable = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, userProfileItem, Math.round(layoutSize), Math.round(textSize));
                    } else
                    {
                        // Any other untitled room gets the icon generated for a null profile.
                        bitmapDrawable = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, null, Math.round(layoutSize), Math.round(textSize));
                    }
                    // Caching the placeholder on the room sends every later binding of it down the
                    // synchronous branch above.
                    room.setPlaceholder(bitmapDrawable);

                    if (room.getPhotoUri() != null)
                    {
                        // view.post queues the result on the UI thread. In this branch the spinner
                        // stays as placeholder and the generated icon is used only as failure
                        // image.
                        view.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                view.setImageURI(room.getPhotoUri());
                                view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                            }
                        });
                    } else
                    {
                        view.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.getHierarchy().setPlaceholderImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                                view.getHierarchy().setFailureImage(room.getPlaceholder(), ScalingUtils.ScaleType.FIT_CENTER);
                                view.setImageURI("");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fills the container with the views the item supplies and, when a text_message view exists,
     * keeps that text as wide as the container. A null item returns before anything is removed, so
     * the previous attachments stay.
     */
    @BindingAdapter(value = {"showAttachments", "firstWithRoundCorners"}, requireAll = false)
    public static void bindAttachments(final LinearLayout linearLayout, AttachmentsShowing item, Boolean firstWithRoundCorners)
    {
        if(item == null)
            return;

        // The views are fetched before the container is cleared, so the item can hand back views
        // that are at this moment children of this container.
        final List<View> attachViews = item.getAttachImageViews(linearLayout, firstWithRoundCorners);
        linearLayout.removeAllViews();
        if (attachViews != null && attachViews.size() > 0)
        {
            // text_message is looked up in the container's parent, so it has to sit in that same
            // parent view; without it no width listener is added.
            final View textMessage = ((View) linearLayout.getParent()).findViewById(R.id.text_message);
            if (textMessage != null)
            {
                linearLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {
                    {
                        // The row keeps only its latest listener: one of an earlier binding
                        // removes itself at its next pre-draw.
                        linearLayout.setTag(R.id.attachmentsPreDrawListener, this);
                    }

                    @Override
                    public boolean onPreDraw()
                    {
                        if (linearLayout.getTag(R.id.attachmentsPreDrawListener) != this)
                        {
                            linearLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        // Only the row's latest listener reaches this point. Example: a container
                        // at 640 px next to text at 500 px posts a resize of the text to 640 px.
                        final int newWidth = linearLayout.getWidth();
                        // Widths of 12 or less are ignored. The row's latest listener stays
                        // registered and runs before every frame, so it posts an update only when
                        // the widths differ.
                        if (newWidth > 12 && newWidth != textMessage.getWidth())
                        {
                            // The layout change is posted instead of being made inside the
                            // pre-draw callback, so it happens after the current traversal.
                            textMessage.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ViewGroup.LayoutParams params = textMessage.getLayoutParams();
                                    // New LinearLayout params keep the old height; margins and
                                    // weight of the text view are not carried over.
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(newWidth, params.height);
                                    textMessage.setLayoutParams(params1);
                                }
                            });
                        }
                        return true;
                    }
                });
            }
            for (View attachView : attachViews)
            {
                // A view can have only one parent and addView throws while it still has one, so
                // each view is first detached from wherever it sits.
                if (attachView.getParent() != null)
                {
                    ((ViewGroup) attachView.getParent()).removeView(attachView);
                }
                linearLayout.addView(attachView);
            }
        }
    }

    /**
     * An empty URL leaves the current image. Otherwise the URI is set through view.post, so it is
     * applied on the UI thread after the current binding pass.
     */
    @BindingAdapter("app:imageUrl")
    public static void setImageUrl(final SimpleDraweeView view, final String imageUrl) {
        if (!imageUrl.isEmpty()) {
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    view.setImageURI(Uri.parse(imageUrl));
                }
            });
        }
    }

    /**
     * Both colors are optional and each is applied only when bound. For the background color, the
     * background's current drawable must be a GradientDrawable.
     */
    @BindingAdapter(value = {"badgeBackgroundColor", "badgeForegroundColor"}, requireAll = false)
    public static void setBadgeColor(final TextView view, final Integer backgroundColor, final Integer foregroundColor) {

        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (backgroundColor != null) {
                    GradientDrawable drawable = (GradientDrawable) view.getBackground().getCurrent();
                    drawable.setColor(backgroundColor);
                }
                if (foregroundColor != null) {
                    view.setTextColor(foregroundColor);
                }
            }
        });
    }

    @BindingAdapter("app:bindSpannableText")
    public static void bindSpannableText(final TextView view, final SpannableStringBuilder item) {
        // A null builder leaves the current text; otherwise the text is set on the UI thread
        // through view.post.
        if (item != null)
        {
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    view.setText(item);
                }
            });
        }
    }

    /**
     * Uses the name already stored on the item when it is non-empty. Otherwise the name is looked
     * up on a background thread, stored back on the item and then shown, so later bindings of the
     * same item take the synchronous branch.
     */
    @BindingAdapter("app:bindAuthorName")
    public static void bindAuthorName(final TextView view, final AuthorNameShowing itemWithAuthorName) {
        if (itemWithAuthorName != null)
        {
            if (itemWithAuthorName.getAuthorName() != null && !itemWithAuthorName.getAuthorName().isEmpty())
            {
                view.setText(itemWithAuthorName.getAuthorName());

            } else
            {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An item without an author id gets no lookup, and the label keeps its
                        // previous text.
                        if (itemWithAuthorName.getAuthorId() != null)
                        {
                            UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(itemWithAuthorName.getAuthorId());
                            // A cache miss falls back to the unknown-user title, which is stored
                            // on the item as well.
                            String userName = userProfileItem != null ? userProfileItem.getNameText() : UserProfileManager.getInstance().getUnknownUserTitle();
                            itemWithAuthorName.setAuthorName(userName);
                            new Handler(Looper.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    view.setText(itemWithAuthorName.getAuthorName());
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * A prepared text already on the item is shown at once. Otherwise generatePreparedText runs on
     * a background thread and its result is posted to the main thread; this method does not store
     * it on the item.
     */
    @BindingAdapter("app:bindGeneratedText")
    public static void bindGeneratedText(final TextView view, final GeneratedSpannableTextShowing itemWithGeneratedText) {
        if (itemWithGeneratedText != null)
        {

            if (itemWithGeneratedText.getPreparedText() != null) {
                view.setText(itemWithGeneratedText.getPreparedText(), TextView.BufferType.SPANNABLE);
            }
            else
            {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final SpannableString ss = itemWithGeneratedText.generatePreparedText(view.getContext());
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.setText(ss, TextView.BufferType.SPANNABLE);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Sets the text through view.post and, once it has been laid out, decides whether to collapse
     * it behind the text_expand_button view. A null or empty text hides the button and skips the
     * line check.
     */
    @BindingAdapter(value = {"bindExpandingText", "collapsedTextLines", "linesCountToCollapse", "expandOnBinding"}, requireAll = false)
    public static void bindExpandingText(final TextView textView, final String text, final Integer collapsedTextLines, final Integer linesCountToCollapse, final Boolean expandOnBinding) {

        // The collapse threshold is linesCountToCollapse when it is bound and nonzero, otherwise
        // collapsedTextLines. With collapsedTextLines 3 and linesCountToCollapse 5, a 4-line text
        // stays expanded and a 7-line text is cut to 3 lines.
        final Integer finalLinesCountToCollapse = linesCountToCollapse != null && linesCountToCollapse != 0 ? linesCountToCollapse : collapsedTextLines;
        // The button is looked up in the text view's parent and may be absent; the branches below
        // check it for null.
        final View expandButton = ((ViewGroup)textView.getParent()).findViewById(R.id.text_expand_button);

        if (text != null && !text.isEmpty())
        {

            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {

                    int countLines = textView.getLineCount();
                    // The text is set by the runnable posted at the end of this method, so early
                    // pre-draws still see the old text. An equal length is taken as the sign that
                    // the new text is in place.
                    if (textView.getText() != null && textView.getText().length() == text.length())
                    {
                        // expandOnBinding forces the fully expanded state and hides the button,
                        // whatever the line count.
                        if (expandOnBinding != null && expandOnBinding)
                        {

                            textView.setMaxLines(Integer.MAX_VALUE);
                            if(expandButton != null)
                                expandButton.setVisibility(View.GONE);
                        } else if (textView.getText() != null && textView.getText().length() > 0 && countLines > finalLinesCountToCollapse){

                            // Collapsing needs the button: when it is missing, a long text keeps
                            // its current max lines.
                            if(expandButton != null)
                            {
                                expandButton.setVisibility(View.VISIBLE);

                                expandButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        expandButton.setVisibility(View.GONE);
                                        textView.setMaxLines(Integer.MAX_VALUE);
                                    }
                                });
                                // The text is cut to collapsedTextLines, not to the threshold; a
                                // click on the button restores unlimited lines and hides the
                                // button again.
                                textView.setMaxLines(collapsedTextLines);
                            }
                        } else if(expandButton != null) {
                            // A text within the threshold is reset to unlimited lines, so a reused
                            // view does not stay collapsed from an earlier item.
                            expandButton.setVisibility(View.GONE);
                            textView.setMaxLines(Integer.MAX_VALUE);
                        }

                        // The check runs once per binding: after deciding, the listener removes
                        // itself.
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);

                        return true;
                    }
                    // Returning false cancels this frame, so the old text is not drawn while the
                    // new one is still pending.
                    return false;
                }
            });
        }
        else
        {
            if(expandButton != null)
                expandButton.setVisibility(View.GONE);
        }
        textView.post(new Runnable()
        {
            @Override
            public void run()
            {
                textView.setText(text);
            }
        });
    }

    /**
     * All four attributes are required. A null item hides the indicator. When tracking is disabled
     * for the collection or showReadIndicator is false, the method returns without touching
     * visibility.
     */
    @BindingAdapter(value = {"objectReadIndicator", "itemParent", "indicatorAccentColor", "showReadIndicator"}, requireAll = true)
    public static void setObjectReadIndicator(final ImageView view, @Nullable final DataBaseItem item, final BaseNavigationActor itemParent, final int indicatorAccentColor, final boolean showReadIndicator)
    {

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (item != null)
                {
                    if (!ObjectViewsManager.getInstance().isTrackingEnabledForCollection(item.getCollectionName()))
                        return;
                    if (!showReadIndicator)
                        return;
                    // Array slot for the same reason as in the favorites adapter: the destroy
                    // listener nulls it after unregistering.
                    final ObjectViewsManager.ObjectViewUpdateListener[] readUpdateListener = {new ObjectViewsManager.ObjectViewUpdateListener()
                    {
                        @Override
                        public void onItemUpdate()
                        {
                            // On its first update the listener unregisters itself and runs the
                            // whole adapter again, which registers a fresh listener and reads the
                            // view info anew. The accent color passed on is 0.
                            ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), this);
                            setObjectReadIndicator(view, item, itemParent, 0, showReadIndicator);
                        }
                    }};

                    ViewDestroyListener viewDestroyListener = new ViewDestroyListener()
                    {
                        @Override
                        public boolean onDestroy()
                        {
                            ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), readUpdateListener[0]);
                            readUpdateListener[0] = null;
                            return true;
                        }
                    };

                    // The destroy listener goes to the actor, so the view-tracking listener is
                    // dropped when the actor's views are destroyed.
                    if (itemParent != null)
                    {
                        itemParent.removeViewDestroyListener(viewDestroyListener);
                        itemParent.addViewDestroyListener(viewDestroyListener);
                    }

                    ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), readUpdateListener[0]);
                    // The view info is read and the listener registered in the same background
                    // pass; the visibility change is posted afterwards.
                    ObjectViewInfo viewInfo = ObjectViewsManager.getInstance().getViewInfo(item.getCollectionName(), item.getId());
                    ObjectViewsManager.getInstance().addObjectViewUpdateListener(item.getCollectionName(), item.getId(), readUpdateListener[0]);

                    // No view info, or an item already viewed, hides the indicator; an unviewed
                    // item shows it.
                    if (viewInfo == null || viewInfo.isViewed())
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.setVisibility(View.GONE);
                            }
                        });
                    } else
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the view count of items whose collection has count display enabled and makes the
     * label's parent visible, working on a background thread. With display off or a null item
     * nothing changes, so the parent keeps its previous visibility.
     */
    @BindingAdapter(value = {"objectReadCount", "itemParent", "increaseReadCount"}, requireAll = false)
    public static void setObjectReadCount(final TextView view, @Nullable final DataBaseItem item, final BaseNavigationActor itemParent, final Boolean increaseReadCount)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (item != null && ObjectViewsManager.getInstance().isShowEnabledForCollection(item.getCollectionName()))
                {
                    final ObjectViewsManager.ObjectViewUpdateListener[] readUpdateListener = {new ObjectViewsManager.ObjectViewUpdateListener()
                    {
                        @Override
                        public void onItemUpdate()
                        {
                            // As with the read indicator, each update unregisters this listener
                            // and runs the adapter again, which registers a new one.
                            ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), this);
                            setObjectReadCount(view, item, itemParent, increaseReadCount);
                        }
                    }};

                    ViewDestroyListener viewDestroyListener = new ViewDestroyListener()
                    {
                        @Override
                        public boolean onDestroy()
                        {
                            ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), readUpdateListener[0]);
                            readUpdateListener[0] = null;
                            return true;
                        }
                    };

                    if (itemParent != null)
                    {
                        itemParent.removeViewDestroyListener(viewDestroyListener);
                        itemParent.addViewDestroyListener(viewDestroyListener);
                    }

                    ObjectViewsManager.getInstance().removeObjectViewUpdateListener(item.getCollectionName(), item.getId(), readUpdateListener[0]);
                    ObjectViewsManager.getInstance().addObjectViewUpdateListener(item.getCollectionName(), item.getId(), readUpdateListener[0]);


                    // With no view info the label shows "0".
                    String itemReadCount = "0";
                    ObjectViewInfo viewInfo = ObjectViewsManager.getInstance().getViewInfo(item.getCollectionName(), item.getId());
                    if (viewInfo != null)
                    {
                        itemReadCount = viewInfo.getViewsCount().toString();
                        // increaseReadCount adds one for an item the user has not viewed yet, so
                        // the label already includes the view about to be recorded: a count of 41
                        // on an unviewed item shows "42".
                        if (!viewInfo.isViewed() && increaseReadCount != null && increaseReadCount)
                            itemReadCount = String.valueOf(Integer.valueOf(itemReadCount) + 1);
                        // At 1000 and above the label is rebuilt from the raw count divided by
                        // 1000 plus "K", so the extra one from increaseReadCount is not part of
                        // it.
                        if (viewInfo.getViewsCount() >= 1000)
                            itemReadCount = String.valueOf((long) Math.round(viewInfo.getViewsCount() / 1000)) + "K";
                    }
                    final String finalReadCountString = itemReadCount;
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setText(finalReadCountString);
                            ((View) view.getParent()).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * The array form defaults to requireAll, so both attributes must be bound. itemParent must not
     * be null, because MarkAsReadHelper.getInstance uses it as its key.
     */
    @BindingAdapter({"objectMarkRead", "itemParent"})
    public static void objectMarkRead(View view, @Nullable DataBaseItem item, BaseNavigationActor itemParent)
    {
        // Returns early only for a non-null item in an untracked collection. A null item still
        // goes through, which lets the helper drop the row's old entry.
        if (item != null && !ObjectViewsManager.getInstance().isTrackingEnabledForCollection(item.getCollectionName()))
            return;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a background thread, because the helper may wait on its semaphore and
                // reads view info.
                MarkAsReadHelper.getInstance(itemParent).addObjectNeedMarkAsRead(view, item);
            }
        });
    }

    /**
     * Overrides the framework attribute so a resource id from a binding expression is set directly
     * on the image view.
     */
    @BindingAdapter("android:imageResource")
    public static void setImageResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

    @BindingAdapter("android:backgroundResource")
    public static void setBackgroundResource(View imageView, int resource) {
        // The drawable is resolved from the view's resources and set as the whole background.
        imageView.setBackground(imageView.getResources().getDrawable(resource));
    }

    /**
     * bindRecyclerView is called on a background thread, not the main thread, so any view changes
     * the binder makes have to be moved to the main thread by the binder itself.
     */
    @BindingAdapter("app:bindRecyclerView")
    public static void bindRecyclervView(final RecyclerView recyclerView, @Nonnull final RecyclerViewBinder recyclerViewBinder) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                recyclerViewBinder.bindRecyclerView(recyclerView);
            }
        });
    }

    /**
     * Same as bindRecyclerView: the binder runs on a background thread.
     */
    @BindingAdapter("app:bindSimpleDraweeView")
    public static void bindSimpleDraweeView(final SimpleDraweeView simpleDraweeView, @Nonnull final SimpleDraweeViewBinder simpleDraweeViewBinder) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {

            @Override
            public void run()
            {
                simpleDraweeViewBinder.bindSimpleDraweeView(simpleDraweeView);
            }
        });
    }

    /**
     * Works out a status label for an event on a background thread, caches the text, color and
     * label view on the item, and posts the result. An event with registration type none gets no
     * computed status.
     */
    @BindingAdapter("app:bindEventStatusAndColor")
    public static void bindEventStatusAndColor(final TextView textView, @Nonnull final EventCatalogItem eventCatalogItem) {

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Recomputes only when the cached text is null or empty or the color is missing; a
                // complete cached status is reused as it is.
                if((eventCatalogItem.getItemStatusString() == null || eventCatalogItem.getItemStatusString().isEmpty() || eventCatalogItem.getItemStatusColor() == null) && eventCatalogItem.getRegistrationType() != EventCatalogItem.RegistrationType.none)
                {

                    // Only the first label view bound to the event is stored on it.
                    if(eventCatalogItem.getStatusTextView() == null)
                        eventCatalogItem.setStatusTextView(textView);

                    // An event is finished when its end time is in the past, or, lacking an end
                    // time, when its begin time converted to UTC is before the current day.
                    if((eventCatalogItem.getEndAt() != null && eventCatalogItem.getEndAt().getTime() < new Date().getTime()) || (eventCatalogItem.getEndAt() == null && eventCatalogItem.getBeginAt() != null && !DateUtils.isCurrentDayOrAfter(new DateTime(eventCatalogItem.getBeginAt()).toDateTime(DateTimeZone.UTC))))
                    {
                        eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "Status", "Finished"));
                        eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_gray_color));
                    }
                    else
                    {
                        // An event that is not finished takes its status from the user's
                        // membership. With no membership no status is set, and the label is
                        // cleared below.
                        EventMemberships eventMembership = EventMembershipsManager.getInstance().getUserEventMembership(eventCatalogItem.getCollectionName(), eventCatalogItem.getId());

                        if(eventMembership != null)
                        {
                            switch (eventMembership.getStatusType())
                            {
                                case pending:
                                    eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "Status", "Pending"));
                                    eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_gray_color));
                                    break;
                                // Confirmed reads as Participating for open registration and as
                                // Confirmed otherwise, both in green. Pending uses gray, mandatory
                                // reads as Appointed in green, and denied is red.
                                case confirmed:
                                    if(eventCatalogItem.getRegistrationType() == EventCatalogItem.RegistrationType.open)
                                    {
                                        eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "Status", "Participating"));
                                        eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_green_color));
                                    }
                                    else
                                    {
                                        eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "Status", "Confirmed"));
                                        eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_green_color));
                                    }
                                    break;
                                case mandatory:
                                    eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "Status", "Appointed"));
                                    eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_green_color));
                                    break;
                                case denied:
                                    eventCatalogItem.setItemStatusString(LocalizationManager.getClassLocalizedString(EventsPageActor.class, "Status", "Denied"));
                                    eventCatalogItem.setItemStatusColor(textView.getResources().getColor(R.color.epa_status_red_color));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                // A complete status is shown in its color, the parent is made visible and the
                // divider flag is set. Otherwise the text is cleared and the flag unset, while the
                // parent's visibility is left unchanged.
                if(eventCatalogItem.getItemStatusString() != null && !eventCatalogItem.getItemStatusString().isEmpty() && eventCatalogItem.getItemStatusColor() != null)
                {
                    eventCatalogItem.setShowStatusDivider(true);
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            textView.setText(eventCatalogItem.getItemStatusString());
                            textView.setTextColor(eventCatalogItem.getItemStatusColor());
                            ((View) textView.getParent()).setVisibility(View.VISIBLE);
                        }
                    });
                }
                else {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            textView.setText("");
                        }
                    });
                    eventCatalogItem.setShowStatusDivider(false);
                }
            }
        });
    }

    /**
     * All three attributes are required. MULTIPLY tints the progress and background drawables by
     * the given colors, and the alpha uses the Drawable range 0 to 255.
     */
    @BindingAdapter({"bindProgressColor", "bindBackgroundColor", "bindBackgroundAlpha"})
    public static void bindProgressColors(ProgressBar progressBar, Integer progressColor, Integer backgroundColor, Integer backgroundAlpha)
    {
        progressBar.getProgressDrawable().getCurrent().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        progressBar.getBackground().getCurrent().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        progressBar.getBackground().getCurrent().setAlpha(backgroundAlpha);
    }

    @BindingAdapter(value = {"backgroundAccentColor", "strokeWidth"}, requireAll = false)
    public static void setBackgroundAccentColor(View view, int indicatorColor, @Nullable Float strokeWidth)
    {
        // The current background must be a GradientDrawable. The stroke is replaced by a white one
        // only for a bound width above zero; otherwise the existing stroke stays.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().getCurrent();
        drawable.setColor(indicatorColor);
        if (strokeWidth != null && strokeWidth > 0)
            drawable.setStroke(Math.round(strokeWidth), Color.WHITE);
    }

    /**
     * Marks items as viewed when their rows stay fully visible in a RecyclerView for one second.
     * There is one helper per actor, held in a static map until the actor's views are destroyed.
     */
    static class MarkAsReadHelper
    {
        private static HashMap<BaseNavigationActor, MarkAsReadHelper> instances = new HashMap<>();
        /**
         * Maps each row view to the unviewed item it currently shows; a reused row is overwritten
         * with its newest item.
         */
        private Map<View, DataBaseItem> needMarkAsReadItems;
        /**
         * Set once, from the parent of the first registered row that has one; all later rows share
         * this scroll listener.
         */
        private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
        private ViewTreeObserver viewTreeObserver;
        /**
         * Guards the map and the observer fields. Every release happens only when no permit is
         * free, so the count never rises above one.
         */
        private Semaphore changeNeedMarkAsReadSemaphore;

        /**
         * The class-level lock keeps two threads from creating two helpers for the same actor.
         */
        public static MarkAsReadHelper getInstance(@Nonnull final BaseNavigationActor itemParent)
        {
            synchronized (MarkAsReadHelper.class)
            {
                if (!instances.containsKey(itemParent))
                    instances.put(itemParent, new MarkAsReadHelper(itemParent));
                return instances.get(itemParent);
            }
        }

        /**
         * The destroy listener registered here removes the scroll listener from the observer,
         * empties the map and drops this helper from the instances map, so the next getInstance
         * for the actor starts afresh.
         */
        private MarkAsReadHelper(@Nonnull final BaseNavigationActor itemParent)
        {
            needMarkAsReadItems = new HashMap<>();
            // A single permit makes the semaphore a mutual-exclusion lock; fairness hands it out
            // in the order it was requested.
            changeNeedMarkAsReadSemaphore = new Semaphore(1, true);
            ViewDestroyListener viewDestroyListener = new ViewDestroyListener()
            {
                @Override
                public boolean onDestroy()
                {
                    try
                    {
                        changeNeedMarkAsReadSemaphore.acquire();
                    } catch (InterruptedException e)
                    {
                        GarnetecLogger.logError("MarkAsReadHelper", e);
                    }
                    // A ViewTreeObserver that is no longer alive must not be used, so the scroll
                    // listener is removed only from a live one.
                    if (onScrollChangedListener != null && viewTreeObserver != null && viewTreeObserver.isAlive())
                    {
                        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener);
                        onScrollChangedListener = null;
                    }

                    needMarkAsReadItems.clear();
                    synchronized (MarkAsReadHelper.class)
                    {
                        instances.remove(itemParent);
                    }
                    if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                        changeNeedMarkAsReadSemaphore.release();
                    return true;
                }
            };
            itemParent.addViewDestroyListener(viewDestroyListener);
        }

        /**
         * Called on a background thread from objectMarkRead. Records the row's unviewed item and,
         * the first time a row with a parent arrives, installs the scroll listener on that
         * parent's view tree.
         */
        public void addObjectNeedMarkAsRead(final View view, @Nullable final DataBaseItem item)
        {
            try
            {
                changeNeedMarkAsReadSemaphore.acquire();
            } catch (InterruptedException e)
            {
                GarnetecLogger.logError("MarkAsReadHelper", e);
            }

            // A null item means the row now shows nothing to track, so its entry is dropped.
            if (item == null)
            {
                needMarkAsReadItems.remove(view);
                if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                    changeNeedMarkAsReadSemaphore.release();
                return;
            }
            ObjectViewInfo viewInfo = ObjectViewsManager.getInstance().getViewInfo(item.getCollectionName(), item.getId());
            // Items already viewed, or without view info, are taken out of the map, so scrolling
            // never starts a timer for them.
            if (viewInfo == null || viewInfo.isViewed())
            {
                needMarkAsReadItems.remove(view);
                if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                    changeNeedMarkAsReadSemaphore.release();
                return;
            }
            needMarkAsReadItems.put(view, item);

            // Only the first usable row sets up the observer; later calls just update the map.
            if (viewTreeObserver == null)
            {

                // The parent is expected to be the RecyclerView, because the scroll listener casts
                // it to one.
                final View parentView = (View) view.getParent();
                if (parentView == null)
                {
                    // Retry once the view has been attached to its parent
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
                    {
                        @Override
                        public void onViewAttachedToWindow(View v)
                        {
                            // Retries only if no other row has installed the observer meanwhile;
                            // the retry runs on a background thread, like the first call.
                            if (view.getParent() != null && viewTreeObserver == null)
                            {
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        addObjectNeedMarkAsRead(view, item);
                                    }
                                });
                            }
                            // The listener is one-shot: it removes itself on attach and on detach
                            // alike.
                            view.removeOnAttachStateChangeListener(this);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v)
                        {
                            view.removeOnAttachStateChangeListener(this);
                        }
                    });
                    // The permit is given back before returning, since the retry acquires it
                    // again.
                    if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                        changeNeedMarkAsReadSemaphore.release();
                    return;
                }

                // The observer belongs to the RecyclerView's view tree, so the callback fires for
                // scroll changes anywhere in that tree, not only in the list.
                viewTreeObserver = parentView.getViewTreeObserver();
                onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
                {
                    private RecyclerView recycler = (RecyclerView) parentView;
                    private Integer recyclerHeight;

                    {
                        // The list height is read once, when the listener is created, and is not
                        // refreshed afterwards.
                        recyclerHeight = recycler.getMeasuredHeight();
                    }

                    @Override
                    public void onScrollChanged()
                    {

                        // The layout manager must be a LinearLayoutManager or a subclass of it;
                        // with none set, nothing is checked.
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recycler.getLayoutManager());
                        if (layoutManager == null)
                            return;
                        // Only completely visible positions are checked, and mark ignores any null
                        // view.
                        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++)
                        {
                            View visibleView = layoutManager.findViewByPosition(i);
                            mark(visibleView);
                        }
                    }

                    private void mark(final View visibleView)
                    {
                        if (visibleView != null)
                        {
                            try
                            {
                                changeNeedMarkAsReadSemaphore.acquire();
                            } catch (InterruptedException e)
                            {
                                GarnetecLogger.logError("MarkAsReadHelper", e);
                            }
                            // The permit is held only for the map lookup and is released before
                            // the view info is read.
                            final DataBaseItem readingItem = needMarkAsReadItems.get(visibleView);
                            if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                                changeNeedMarkAsReadSemaphore.release();
                            // Rows that are not in the map, and items with an empty collection
                            // name, are ignored.
                            if (readingItem == null || readingItem.getCollectionName().isEmpty())
                                return;

                            ObjectViewInfo viewInfo = ObjectViewsManager.getInstance().getViewInfo(readingItem.getCollectionName(), readingItem.getId());
                            // A row whose item has been viewed meanwhile is removed from the map
                            // and gets no timer.
                            if (viewInfo.isViewed())
                            {
                                try
                                {
                                    changeNeedMarkAsReadSemaphore.acquire();
                                } catch (InterruptedException e)
                                {
                                    GarnetecLogger.logError("MarkAsReadHelper", e);
                                }
                                needMarkAsReadItems.remove(visibleView);
                                if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                                    changeNeedMarkAsReadSemaphore.release();
                                return;
                            }

                            // Mark as viewed only if the view is still fully visible a second later
                            if (viewIsFullVisible(visibleView))
                            {
                                // Each check schedules its own one-shot timer, whose thread ends
                                // once its task has run. Repeated scroll callbacks within the
                                // second can schedule several timers for the same row, and each
                                // timer re-checks the viewed state before marking.
                                final Timer timer = new Timer();
                                // Waits 1000 ms before checking visibility a second time.
                                timer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Cancelling the timer from inside its own task ends the
                                        // timer thread once the task returns.
                                        timer.cancel();
                                        if (viewIsFullVisible(visibleView))
                                        {
                                            try
                                            {
                                                changeNeedMarkAsReadSemaphore.acquire();
                                            } catch (InterruptedException e)
                                            {
                                                GarnetecLogger.logError("MarkAsReadHelper", e);
                                            }
                                            // The viewed state is read again, under the permit,
                                            // before marking, since another timer for the same row
                                            // may have run first.
                                            ObjectViewInfo viewInfo = ObjectViewsManager.getInstance().getViewInfo(readingItem.getCollectionName(), readingItem.getId());
                                            if (viewInfo.isViewed())
                                            {
                                                needMarkAsReadItems.remove(visibleView);
                                                if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                                                    changeNeedMarkAsReadSemaphore.release();
                                                return;
                                            }
                                            // Marks the item viewed and drops the row from the
                                            // map, so later scrolls start no timer for it.
                                            ObjectViewsManager.getInstance().markAsViewed(readingItem.getCollectionName(), readingItem.getId());
                                            needMarkAsReadItems.remove(visibleView);
                                            if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                                                changeNeedMarkAsReadSemaphore.release();
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }

                    // Rows no taller than the list must lie wholly between 0 and the list height;
                    // taller rows count once their top reaches the list top or their bottom lies
                    // within the list. With a 1000 px list, a 300 px row from 750 to 1050 fails,
                    // and a 1500 px row whose top is at -200 passes.
                    private boolean viewIsFullVisible(View view)
                    {
                        return recyclerHeight != null && view.isAttachedToWindow() && view.isShown() && (view.getHeight() <= recyclerHeight && view.getTop() >= 0 && view.getBottom() <= recyclerHeight || view.getHeight() > recyclerHeight && (view.getTop() <= 0 || view.getBottom() <= recyclerHeight));
                    }
                };
                if (viewTreeObserver.isAlive())
                    viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener);
            }

            if (changeNeedMarkAsReadSemaphore.availablePermits() == 0)
                changeNeedMarkAsReadSemaphore.release();
        }
    }

    /**
     * Plain base class with an empty callback; setChildCount overrides onChildCountUpdated in an
     * anonymous subclass.
     */
    static class ChildCountUpdatedListener
    {
        public void onChildCountUpdated(int childCount)
        {

        }
    }
}
