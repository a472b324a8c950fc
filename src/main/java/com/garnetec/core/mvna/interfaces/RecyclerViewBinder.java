/*
 * A single callback that hands a RecyclerView to an implementer to bind.
 */
package com.garnetec.core.mvna.interfaces;

import android.support.v7.widget.RecyclerView;

public interface RecyclerViewBinder {

    void bindRecyclerView(RecyclerView recyclerView);
}
