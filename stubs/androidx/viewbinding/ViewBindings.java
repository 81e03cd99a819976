// Stand-in for androidx.viewbinding.ViewBindings (androidx.databinding:viewbinding is not served here).
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
    public static <T extends View> T findChildViewById(View rootView, int id) {
        ViewGroup group = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
