// Stand-in for the data binding runtime library (com.android.databinding:library), which no registry serves.
package android.databinding;

import android.view.View;

/**
 * Links layout ids, root-view tags and binding classes. The app's generated DataBinderMapperImpl
 * fills these in; DataBindingUtil goes through it to create bindings.
 */
public abstract class DataBinderMapper {

    /** Creates the binding of layoutId for its inflated root, or null for an unknown layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Same for a merge layout whose top-level views were added to a parent. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Layout id named by a root tag such as "layout/item_0", or 0. */
    public abstract int getLayoutId(String tag);

    /** Name of a BR id, or null. */
    public abstract String convertBrIdToString(int id);
}
