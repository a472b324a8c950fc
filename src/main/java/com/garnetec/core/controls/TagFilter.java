/*
 * Two pieces of state drive the panel. The available tags are replaced as a whole by
 * setAvailableTags, and the selected tag ids are read and written under this object's lock. Each
 * opening builds a fresh panel whose check boxes mirror the current selection. Apply rewrites the
 * selection from the check boxes and reset clears it; both then close the panel, retint the icon
 * and call the catalog's listener. getFilteredTags turns the ids back into tags through the
 * available list, so an id whose tag is gone is dropped. The icon and button methods do nothing
 * until setFilterMenuItem has given them a menu item.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Tag filter panel of a catalog. The catalog hands it the tags that can be chosen; the panel opens
 * in its frame from the filter menu button, lists the tags with check boxes and reports "apply" and
 * "reset" to the catalog, which then reloads with getFilteredTags(). The menu icon is drawn in the
 * accent color while a selection is in force.
 */
public class TagFilter {
    /**
     * Keys looked up for this class through LocalizationManager to label the two panel buttons.
     */
    private static final String LOCALIZATION_APPLY_KEY = "Apply";
    private static final String LOCALIZATION_RESET_KEY = "Reset";

    private final FrameLayout layout;
    /**
     * panelAccentColor tints the icon while a selection is in force, panelForegroundColor colours
     * the texts and the idle icon, and accentColor tints the button backgrounds.
     */
    private final int panelAccentColor;
    private final int panelForegroundColor;
    private final int panelBackgroundColor;
    private final int accentColor;

    // Set from a background thread by the catalog, read on the UI thread.
    private volatile List<TagItem> availableTags = new ArrayList<>();
    /**
     * Holds ids rather than TagItem objects, so the selection survives setAvailableTags replacing
     * the tag objects.
     */
    private final List<String> selectedTagIds = new LinkedList<>();
    private MenuItem filterMenuItem;
    private ExecuteOnViewClosure onResetButtonListener;
    private ExecuteOnViewClosure onApplyButtonListener;

    public TagFilter(@Nonnull BaseCatalogActorView catalogView, @Nonnull FrameLayout layout, int panelAccentColor, int panelForegroundColor, int panelBackgroundColor, int accentColor) {
        this.layout = layout;
        this.panelAccentColor = panelAccentColor;
        this.panelForegroundColor = panelForegroundColor;
        this.panelBackgroundColor = panelBackgroundColor;
        this.accentColor = accentColor;
        // Hidden until the first showTagsMenu call.
        layout.setVisibility(View.GONE);
    }

    public void setAvailableTags(@Nullable List<TagItem> tags) {
        // Copied so later changes to the caller's list do not alter the panel; null becomes an
        // empty list, which hides the menu button on its next update.
        availableTags = tags != null ? new ArrayList<>(tags) : new ArrayList<TagItem>();
    }

    public synchronized void setFilteredTags(@Nullable List<TagItem> tags) {
        selectedTagIds.clear();
        if (tags != null) {
            for (TagItem tag : tags) {
                // Ids are added as given; a duplicate does no harm, since the selection is only
                // ever tested with contains.
                selectedTagIds.add(tag.getId());
            }
        }
    }

    /**
     * The chosen tags, in the order of the available tags.
     */
    @Nonnull
    public synchronized List<TagItem> getFilteredTags() {
        List<TagItem> result = new LinkedList<>();
        // Walks the available tags, so the result follows their order. With available tags [A, B,
        // C] and selected ids {C, A}, it returns [A, C].
        for (TagItem tag : availableTags) {
            if (selectedTagIds.contains(tag.getId())) {
                result.add(tag);
            }
        }
        return result;
    }

    public void setOnResetButtonListener(@Nullable ExecuteOnViewClosure onResetButtonListener) {
        this.onResetButtonListener = onResetButtonListener;
    }

    public void setOnApplyButtonListener(@Nullable ExecuteOnViewClosure onApplyButtonListener) {
        this.onApplyButtonListener = onApplyButtonListener;
    }

    public void setFilterMenuItem(@Nullable MenuItem filterMenuItem) {
        this.filterMenuItem = filterMenuItem;
    }

    /**
     * Tints the filter icon with the accent color while tags are chosen.
     */
    public void setFilterIconIndicator() {
        boolean selected;
        // The selection is read under the lock because the apply and reset handlers and
        // setFilteredTags rewrite it; the tinting itself happens outside the lock.
        synchronized (this) {
            selected = !selectedTagIds.isEmpty();
        }
        tintFilterIcon(selected ? panelAccentColor : panelForegroundColor);
    }

    public void hideFilterIconIndicator() {
        tintFilterIcon(panelForegroundColor);
    }

    /**
     * The filter button shows only when there are tags to choose from.
     */
    public void showTagsMenuButton() {
        if (filterMenuItem != null) {
            // Visibility is decided only when this is called; replacing the available tags does
            // not update the button by itself.
            filterMenuItem.setVisible(!availableTags.isEmpty());
        }
    }

    /**
     * Opens the panel, or closes it when it is open.
     */
    public void showTagsMenu() {
        // A second press on the filter button closes an open panel instead of rebuilding it.
        if (layout.getVisibility() == View.VISIBLE) {
            hideTagsMenu();
            return;
        }

        Context context = layout.getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(panelBackgroundColor);

        LinearLayout tagsList = new LinearLayout(context);
        tagsList.setOrientation(LinearLayout.VERTICAL);
        final List<CheckBox> checkBoxes = new ArrayList<>();
        // A local snapshot keeps check box i paired with tags.get(i) in the apply handler, even if
        // setAvailableTags replaces the list while the panel is open.
        final List<TagItem> tags = availableTags;
        for (TagItem tag : tags) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(tag.getTitle());
            checkBox.setTextColor(panelForegroundColor);
            synchronized (this) {
                checkBox.setChecked(selectedTagIds.contains(tag.getId()));
            }
            checkBoxes.add(checkBox);
            tagsList.addView(checkBox);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(tagsList);
        // Zero height with weight 1 lets the scrolling list take the remaining height, so the
        // buttons stay visible at the bottom.
        panel.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button resetButton = createButton(context, LocalizationManager.getClassLocalizedString(TagFilter.class, LOCALIZATION_RESET_KEY));
        Button applyButton = createButton(context, LocalizationManager.getClassLocalizedString(TagFilter.class, LOCALIZATION_APPLY_KEY));
        buttons.addView(resetButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(applyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset ignores the check boxes and empties the selection, so the icon returns to
                // the foreground colour.
                setFilteredTags(null);
                closeWith(onResetButtonListener);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (TagFilter.this) {
                    // The selection is rebuilt from scratch from the check boxes. Leaving every
                    // box unchecked gives an empty selection, the same result as reset.
                    selectedTagIds.clear();
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (checkBoxes.get(i).isChecked()) {
                            selectedTagIds.add(tags.get(i).getId());
                        }
                    }
                }
                closeWith(onApplyButtonListener);
            }
        });

        // Drops any earlier panel before adding the new one.
        layout.removeAllViews();
        layout.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.VISIBLE);
    }

    private void hideTagsMenu() {
        // The views are discarded on close; the next open builds them again from the current tags
        // and selection.
        layout.setVisibility(View.GONE);
        layout.removeAllViews();
    }

    private void closeWith(@Nullable ExecuteOnViewClosure listener) {
        hideTagsMenu();
        // Retinted before the listener runs, so the icon already shows the new selection when the
        // catalog reloads.
        setFilterIconIndicator();
        if (listener != null) {
            listener.execute();
        }
    }

    @Nonnull
    private Button createButton(@Nonnull Context context, @Nonnull String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(panelForegroundColor);
        // Multiplies the button's default background by the accent colour.
        button.getBackground().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        return button;
    }

    private void tintFilterIcon(int color) {
        if (filterMenuItem != null && filterMenuItem.getIcon() != null) {
            // mutate gives this icon its own drawable state, so the filter does not spread to
            // other users of the same drawable resource.
            Drawable icon = filterMenuItem.getIcon().mutate();
            // SRC_IN keeps the icon's shape (its alpha) and fills it with a single colour.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
