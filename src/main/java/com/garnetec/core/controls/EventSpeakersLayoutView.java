/*
 * Each setter stores its value and calls updateSpeakers, which reads the fields the setters share.
 * When speakers are off or there is no event, it clears and hides the view at once. Otherwise it
 * loads the speaker profiles on a background thread and posts the list to the main looper. That
 * posted step rebuilds the children through showSpeakers only if the event is still the one the
 * load started for. Setters may come in any order, and every call while speakers are shown starts
 * its own load.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.PartialEventSpeakersLayoutItemBinding;
import com.garnetec.core.databinding.PartialEventSpeakersLayoutSimpleItemBinding;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.List;

/**
 * The speakers of an event inside an event row: the first maxSpeakerWithName speakers with name
 * and position (partial_event_speakers_layout_simple_item), the others as a line of icons
 * (partial_event_speakers_layout_item). A tap on a speaker opens the contact page through the
 * navigation actor. The speakers are loaded off the UI thread, since they may come from the back
 * end; the view stays hidden while there are none or speakers are not to be shown.
 */
public class EventSpeakersLayoutView extends LinearLayout {

    /**
     * With the default of one, only the first speaker gets a named row. For three speakers, that
     * gives one named row and a line of two icons.
     */
    private static final int DEFAULT_MAX_SPEAKER_WITH_NAME = 1;

    private EventCatalogItem eventItem;
    private BaseNavigationActor navigationActor;
    private boolean showSpeakers;
    private int maxSpeakerWithName = DEFAULT_MAX_SPEAKER_WITH_NAME;

    public EventSpeakersLayoutView(Context context) {
        super(context);
        // Vertical so the named rows stack with the icon line below them; the view stays hidden
        // until a load finds at least one speaker.
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public EventSpeakersLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * Binding a row usually calls several setters, so several loads may be under way at once; each
     * load that lands while its event is still current rebuilds the view.
     */
    public void setEventItem(@Nullable EventCatalogItem eventItem) {
        this.eventItem = eventItem;
        updateSpeakers();
    }

    public void setNavigationActor(@Nullable BaseNavigationActor navigationActor) {
        this.navigationActor = navigationActor;
        updateSpeakers();
    }

    /**
     * Only an explicit true shows the speakers; rows that leave the value unset show none.
     */
    public void setShowSpeakers(@Nullable Boolean showSpeakers) {
        this.showSpeakers = showSpeakers != null && showSpeakers;
        updateSpeakers();
    }

    public void setMaxSpeakerWithName(int maxSpeakerWithName) {
        this.maxSpeakerWithName = maxSpeakerWithName;
        updateSpeakers();
    }

    private void updateSpeakers() {
        // Kept in a final local so the background task loads this event, and the posted check
        // compares against it rather than against whatever the field holds later.
        final EventCatalogItem item = eventItem;
        if (!showSpeakers || item == null) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<UserProfileItem> speakers = item.getSpeakersProfiles();
                // Views may be changed only on the main thread, so the result is handed to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A row reused for another event meanwhile keeps that event's speakers.
                        if (item == eventItem && showSpeakers) {
                            showSpeakers(speakers);
                        }
                    }
                });
            }
        });
    }

    private void showSpeakers(@Nullable List<UserProfileItem> speakers) {
        // Clears earlier children first so a reload does not append a second set of rows.
        removeAllViews();
        if (speakers == null || speakers.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The sizes are read once per build and passed to every binding, named rows and icons
        // alike.
        float iconSize = getResources().getDimension(R.dimen.esl_icon_size);
        float iconTextSize = getResources().getDimension(R.dimen.esl_icon_text_size);
        float statusContainerSize = getResources().getDimension(R.dimen.esl_status_container_size);
        float statusStrokeWidth = getResources().getDimension(R.dimen.esl_status_stroke_width);

        LinearLayout iconsLine = null;
        for (int i = 0; i < speakers.size(); i++) {
            UserProfileItem speaker = speakers.get(i);
            // The index decides the layout. With maxSpeakerWithName 2 and five speakers, indices 0
            // and 1 get named rows and indices 2 to 4 share one icon line; a value of 0 or less
            // puts every speaker in the icon line.
            if (i < maxSpeakerWithName) {
                PartialEventSpeakersLayoutSimpleItemBinding binding = PartialEventSpeakersLayoutSimpleItemBinding.inflate(inflater, this, false);
                binding.setItem(speaker);
                binding.setNavigationActor(navigationActor);
                // Only the named rows turn on the work line; the icon binding has no such setting.
                binding.setShowSpeakerWork(true);
                binding.setIconSize(iconSize);
                binding.setIconTextSize(iconTextSize);
                binding.setUserStatusContainerSize(statusContainerSize);
                // The status icon takes the same size as its container.
                binding.setUserStatusIconSize(statusContainerSize);
                binding.setUserStatusContainerBackgroundRes(R.drawable.esl_user_status_background);
                binding.setUserStatusContainerBackgroundStrokeWidth(statusStrokeWidth);
                binding.executePendingBindings();
                addView(binding.getRoot());
            } else {
                // The icon line is created on the first speaker past the named ones, so no empty
                // line appears when all speakers fit in named rows.
                if (iconsLine == null) {
                    iconsLine = new LinearLayout(getContext());
                    iconsLine.setOrientation(HORIZONTAL);
                    addView(iconsLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                // Inflated against iconsLine without attaching, then added with wrap-content
                // params so the icons sit side by side in one row.
                PartialEventSpeakersLayoutItemBinding binding = PartialEventSpeakersLayoutItemBinding.inflate(inflater, iconsLine, false);
                binding.setItem(speaker);
                binding.setNavigationActor(navigationActor);
                binding.setIconSize(iconSize);
                binding.setIconTextSize(iconTextSize);
                binding.setUserStatusContainerSize(statusContainerSize);
                binding.setUserStatusIconSize(statusContainerSize);
                binding.setUserStatusContainerBackgroundRes(R.drawable.esl_user_status_background);
                binding.setUserStatusContainerBackgroundStrokeWidth(statusStrokeWidth);
                binding.executePendingBindings();
                iconsLine.addView(binding.getRoot(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // Reached only after at least one child was added.
        setVisibility(View.VISIBLE);
    }
}
