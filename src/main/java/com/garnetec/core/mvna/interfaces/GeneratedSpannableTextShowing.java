package com.garnetec.core.mvna.interfaces;

import android.content.Context;
import android.text.SpannableString;

/**
 * An item whose styled text is generated (off the main thread) and then kept.
 */
public interface GeneratedSpannableTextShowing {
    /** Null until the text was generated. */
    SpannableString getPreparedText();

    SpannableString generatePreparedText(Context context);
}
