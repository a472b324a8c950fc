/*
 * Handles a selected menu item, with the same signature as Android's options-menu callback.
 */
package com.garnetec.core.mvna.interfaces;

import android.support.annotation.NonNull;
import android.view.MenuItem;

import javax.annotation.Nonnull;

public interface OptionItemSelector {
    @Nonnull
    @NonNull
    boolean onOptionsItemSelected(@Nonnull MenuItem item);
}
