package com.garnetec.core.mvna.actorviews.adapters.base;

import android.databinding.BaseObservable;

/**
 * Common type of the rows that delegation adapters (chat, headers, infinite scroll) hold in one
 * list. It is observable so a row can notify its binding when one of its values changes.
 */
public class BaseListItem extends BaseObservable {
}
