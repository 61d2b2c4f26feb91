// Stand-in for androidx.databinding.ViewDataBinding (the Android Gradle plugin's data-binding runtime, not served by
// Maven Central): the base of generated data-binding classes; it holds the root view of the bound layout.
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }
}
