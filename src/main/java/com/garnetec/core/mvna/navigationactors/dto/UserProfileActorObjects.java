package com.garnetec.core.mvna.navigationactors.dto;

import android.text.TextWatcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Objects of the profile screens (UserProfileActor, UserProfileEditActor).
 */
public class UserProfileActorObjects {

    /**
     * One profile field: the profile key it is saved under (edit screen only), its title and value.
     * The edit screen also gives the input type, a watcher that formats while typing and a formatter
     * that turns the typed text into the value to save.
     */
    public static class ProfileField {
        private String fieldId;
        private String title;
        private String value;
        private int inputType;
        private TextWatcher textWatcher;
        private FieldValueFormatter fieldValueFormatter;

        /**
         * Turns an entered or stored text into the value to show or save.
         */
        public interface FieldValueFormatter {
            String formatFieldValue(String value);
        }

        /**
         * A read-only field for display.
         */
        public ProfileField(@Nonnull String title, @Nullable String value) {
            this.title = title;
            this.value = value;
        }

        public ProfileField(@Nonnull String fieldId, @Nonnull String title, @Nullable String value, int inputType) {
            this(title, value);
            this.fieldId = fieldId;
            this.inputType = inputType;
        }

        public ProfileField(@Nonnull String fieldId, @Nonnull String title, @Nullable String value, int inputType,
                            @Nullable TextWatcher textWatcher, @Nullable FieldValueFormatter fieldValueFormatter) {
            this(fieldId, title, value, inputType);
            this.textWatcher = textWatcher;
            this.fieldValueFormatter = fieldValueFormatter;
        }

        @Nullable
        public String getFieldId() {
            return fieldId;
        }

        @Nonnull
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getValue() {
            return value;
        }

        public void setValue(@Nullable String value) {
            this.value = value;
        }

        public int getInputType() {
            return inputType;
        }

        @Nullable
        public TextWatcher getTextWatcher() {
            return textWatcher;
        }

        @Nullable
        public FieldValueFormatter getFieldValueFormatter() {
            return fieldValueFormatter;
        }
    }
}
