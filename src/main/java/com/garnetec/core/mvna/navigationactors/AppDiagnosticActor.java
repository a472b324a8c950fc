package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * The hidden diagnostic screen (five quick taps on the profile photo). It has no parameters; its
 * view reads everything from the configuration and authentication managers.
 */
public class AppDiagnosticActor extends BaseNavigationActor {
}
