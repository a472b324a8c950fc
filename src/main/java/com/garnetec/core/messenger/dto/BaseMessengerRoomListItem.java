/*
 * Empty subclass that inherits Android data binding's observable change notification from
 * BaseObservable.
 */
package com.garnetec.core.messenger.dto;

import android.databinding.BaseObservable;

public class BaseMessengerRoomListItem extends BaseObservable {
}
