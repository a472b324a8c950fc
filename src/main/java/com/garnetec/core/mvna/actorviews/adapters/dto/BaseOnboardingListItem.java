package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.BaseObservable;

/**
 * Class for handling onboarding list items
 **/
public class BaseOnboardingListItem extends BaseObservable{
}
