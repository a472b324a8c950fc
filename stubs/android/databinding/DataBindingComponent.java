// Stand-in for the data binding runtime library (com.android.databinding:library), which no registry serves.
package android.databinding;

/**
 * The component handed to binding classes on creation. The app's binding adapters are all static,
 * so no binding ever asks its component for an adapter instance and the interface has no members.
 */
public interface DataBindingComponent {
}
