/*
 * MD5 passes the string to UserDateCacheUtil.Md5 and returns its result unchanged.
 */
package cc.belvoza.framework.utils;

import cc.belvoza.framework.util.UserDateCacheUtil;

public class StringUtil {

    public static String MD5(String string) {
        return UserDateCacheUtil.Md5(string);
    }
}
