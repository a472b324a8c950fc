// Stand-in for the data binding runtime library (com.android.databinding:library), which no registry serves.
package android.databinding;

/** An observable primitive boolean; setting a different value notifies the bound views. */
public class ObservableBoolean extends BaseObservable {

    private boolean mValue;

    public ObservableBoolean() {
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
