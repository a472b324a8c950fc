package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.BaseObservable;

/**
 * Class for handling menu list items
 **/
public class BaseMenuListItem extends BaseObservable{
}
