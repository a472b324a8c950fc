/*
 * Holds a language's title, code and ISO codes, persisting the codes as one comma-joined string.
 * postProcess builds that string from the unpersisted list, and getIsoList rebuilds the list from
 * it when the list is empty.
 */
package com.garnetec.core.configuration.dto;

import android.text.TextUtils;

import com.garnetec.core.utilities.gson.GsonPostProcessable;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import lombok.Getter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Language extends RealmObject implements Serializable, GsonPostProcessable {
    @Getter
    private String title;
    @Getter
    private String code;
    private String isoString;

    @Ignore
    private List<String> iso;

    public Language() {
        title = "";
        code = "";
        isoString = "";
        iso = new LinkedList<>();
    }

    public List<String> getIsoList() {
        if (iso.size() == 0) {
            // Splits on commas with any surrounding spaces, so "en, de ,fr" gives en, de and fr.
            // The result is fixed-size, and an empty string gives one empty entry, which then
            // stays cached.
            iso = Arrays.asList(isoString.split("\\s*,\\s*"));
        }
        return iso;
    }

    @Override
    public void postProcess() {
        if (iso != null) {
            isoString = TextUtils.join(",", iso);
        }
    }

}
