package com.garnetec.core.mvna.interfaces;

/**
 * The answer of the user to a network error dialog that also offers to report the error.
 */
public interface ErrorDialogWithReportButtonClosure extends ErrorDialogButtonClosure {
    void onReport();
}
