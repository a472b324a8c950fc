/*
 * Wraps the adapter that Gson picks for each type, so any value read from JSON that implements
 * GsonPostProcessable gets its postProcess call before it is returned; writes pass through to that
 * adapter unchanged.
 */
package com.garnetec.core.utilities.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Register on a GsonBuilder so each {@link GsonPostProcessable} read from JSON gets its
 * postProcess call.
 */
public class GsonPostProcessing implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper gets the adapter Gson would use
        // without it instead of wrapping itself again.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T value = delegate.read(in);
                if (value instanceof GsonPostProcessable) {
                    ((GsonPostProcessable) value).postProcess();
                }
                return value;
            }
        };
    }
}
