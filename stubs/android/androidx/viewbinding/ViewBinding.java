// Stand-in for androidx.viewbinding.ViewBinding, which no registry here serves: the one member
// that the generated bindings of the searchable spinner implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
