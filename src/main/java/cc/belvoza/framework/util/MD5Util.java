/*
 * getMd5 passes the string to UserDateCacheUtil.Md5 and returns its result.
 */
package cc.belvoza.framework.util;

public class MD5Util {

    public static String getMd5(String string) {
        return UserDateCacheUtil.Md5(string);
    }
}
