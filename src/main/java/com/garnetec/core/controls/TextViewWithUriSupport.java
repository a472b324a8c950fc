package com.garnetec.core.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

/**
 * A text view for user-written text (comments, posts, chat messages) in which web addresses, mail
 * addresses and phone numbers become links that open on tap.
 */
public class TextViewWithUriSupport extends AppCompatTextView {
    public TextViewWithUriSupport(Context context) {
        this(context, null);
    }

    public TextViewWithUriSupport(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithUriSupport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
