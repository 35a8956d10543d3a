/*
 * A callback that showLogo runs once the logo view has been removed.
 */
package cc.belvoza.framework.callback;

public interface IShowLogoCallBack {
    void onFinish();
}
