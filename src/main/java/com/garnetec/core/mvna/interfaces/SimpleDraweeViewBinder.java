package com.garnetec.core.mvna.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An item that sets up the image view it is shown in.
 */
public interface SimpleDraweeViewBinder {
    void bindSimpleDraweeView(SimpleDraweeView simpleDraweeView);
}
