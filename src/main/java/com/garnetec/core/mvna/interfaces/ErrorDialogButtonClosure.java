package com.garnetec.core.mvna.interfaces;

/**
 * The answer of the user to an error dialog.
 */
public interface ErrorDialogButtonClosure {
    void onPositive();

    void onNegative();
}
