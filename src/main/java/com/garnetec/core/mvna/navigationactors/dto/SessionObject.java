package com.garnetec.core.mvna.navigationactors.dto;

/**
 * Values that the login page hands over to the app, merged into the session JSON the page gets
 * back (AppConfigurationManager serialises it with Gson). The page hands over nothing that the app
 * reads yet, so it has no fields.
 */
public class SessionObject {
}
