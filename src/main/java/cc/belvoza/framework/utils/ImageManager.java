/*
 * Declares image loading built on xUtils types: binding a URL's image into an ImageView with
 * optional ImageOptions and a Drawable callback, cancellable async loading of a Drawable or a
 * File, and clearing the memory and file caches.
 */
package cc.belvoza.framework.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.File;

public interface ImageManager {

    void bind(ImageView imageView, String url);

    void bind(ImageView imageView, String url, ImageOptions options);

    void bind(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    /**
     * Takes a CacheCallback rather than a CommonCallback for the loaded File.
     */
    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);

    void clearMemCache();

    void clearCacheFiles();
}
