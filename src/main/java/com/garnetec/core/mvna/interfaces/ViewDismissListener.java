package com.garnetec.core.mvna.interfaces;

/**
 * Called when a view is dismissed.
 */
public interface ViewDismissListener {
    /** @return true to remove the listener after this call. */
    boolean onDismiss();
}
