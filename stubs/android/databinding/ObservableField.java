// Stand-in for the data binding runtime library (com.android.databinding:library), which no registry serves.
package android.databinding;

/**
 * A single observable value. Setting a different value notifies the bound views; get() may be
 * overridden to compute the value.
 */
public class ObservableField<T> extends BaseObservable {

    private T mValue;

    public ObservableField() {
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
