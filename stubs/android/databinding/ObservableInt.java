// Stand-in for the data binding runtime library (com.android.databinding:library), which no registry serves.
package android.databinding;

/** An observable primitive int; setting a different value notifies the bound views. */
public class ObservableInt extends BaseObservable {

    private int mValue;

    public ObservableInt() {
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
