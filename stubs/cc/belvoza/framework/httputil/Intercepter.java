// Stand-in for the bundled HTTP helper's interceptors (cc.belvoza.framework.httputil, not served).
package cc.belvoza.framework.httputil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Intercepter {

    /** Retries a failed call (IOException or non-2xx) up to maxRetry more times. */
    public static class RetryIntercepter implements Interceptor {

        private final int maxRetry;

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            int retry = 0;
            while (true) {
                try {
                    Response response = chain.proceed(request);
                    if (response.isSuccessful() || retry >= maxRetry) {
                        return response;
                    }
                    response.close();
                } catch (IOException e) {
                    if (retry >= maxRetry) {
                        throw e;
                    }
                }
                retry++;
            }
        }
    }
}
