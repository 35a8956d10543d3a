package cc.belvoza.framework.utils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public interface HttpManager {

    /**
     * 同步方式请求
     *
     * @param params           请求参数
     * @param resultType
     * @param <T>
     * @return
     */
    <T> T getSync(RequestParams params, Class<T> resultType)
            throws Throwable;

    /**
     * 同步方式请求
     *
     * @param method           get or post
     * @param params           请求参数
     * @param resultType
     * @param <T>
     * @return
     */
    <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType)
            throws Throwable;

    /**
     * 同步方式请求
     *
     * @param method           get or post
     * @param params           请求参数
     * @param callback         数据处理回调
     * @param <T>
     * @return
     */
    <T> T requestSync(HttpMethod method, RequestParams params,
                      Callback.TypedCallback<T> callback) throws Throwable;

    /**
     * 同步方式请求
     *
     * @param params           请求参数
     * @param resultType
     * @param <T>
     * @return
     */
    <T> T postSync(RequestParams params, Class<T> resultType) throws Throwable;

    /**
     * 异步方式请求
     * @param params           请求参数
     * @param callback         异步请求回调函数
     * @param <T>
     * @return
     */
    <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback);

    /**
     * 异步方式请求
     *
     * @param method           get or post
     * @param params           请求参数
     * @param callback         异步请求回调函数
     * @param <T>
     * @return
     */
    <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback);

    /**
     * 异步方式请求
     * @param params           请求参数
     * @param callback         异步请求回调函数
     * @param <T>
     * @return
     */
    <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback);
}
