/*
 * Each helper turns a resource name into its integer id for one type: layout, id, style, string or
 * drawable. getStringFormResouse goes one step further and returns the string's text.
 */
package cc.belvoza.framework.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK's code holds no R references.
 */
public class ResourcesUtil {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // instead of an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getStringFormResouse(Context context, String name) {
        // A string name that is not found gives id 0, and getString(0) throws
        // Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
