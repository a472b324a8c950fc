/*
 * Reads an optional tab title from the actor's JSON params into an observable field that
 * getActorTitle returns; initParams reports success even when the key is missing.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.ObservableField;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class TabActor extends BaseNavigationActor {
    private ObservableField<String> actorTitle = new ObservableField<>();
    @Override
    protected boolean initParams(){
        super.initParams();
        final String TITLE_KEY = "title";
        if(jsonDictionary.containsKey(TITLE_KEY)){
            actorTitle.set(jsonDictionary.get(TITLE_KEY));
        }
        return true;
    }

    /**
     * Null when no title was given.
     */
    public String getActorTitle(){
        return actorTitle.get();
    }
}
