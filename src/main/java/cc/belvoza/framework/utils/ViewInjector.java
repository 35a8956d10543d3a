/*
 * Declares view injection for an Activity, a View, or a handler object bound to a given view or to
 * one inflated into a container.
 */
package cc.belvoza.framework.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {
    void inject(Activity activity);

    View inject(Object handler, LayoutInflater inflater, ViewGroup container);
    void inject(Object handler, View view);
    void inject(View view);
}
