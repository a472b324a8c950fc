package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.BaseObservable;

/**
 * Class for handling onboarding trainee list items
 **/
public class BaseOnboardingTraineeListItem extends BaseObservable{
}
