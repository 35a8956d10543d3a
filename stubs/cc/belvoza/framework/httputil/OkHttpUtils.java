// Stand-in for the bundled HTTP helper over okhttp3 (cc.belvoza.framework.httputil, not served):
// form and string POSTs on the installed OkHttpClient, results delivered on the main thread.
package cc.belvoza.framework.httputil;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cc.belvoza.framework.httputil.callback.StringCallback;
import com.tencent.msdk.dns.MSDKDnsResolver;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpUtils sInstance = new OkHttpUtils();
    private static OkHttpClient sClient;

    public static OkHttpUtils initClient(OkHttpClient client) {
        sClient = client;
        return sInstance;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private Map<String, String> params;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            RequestBody body = RequestBody.create(mediaType, content);
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Enqueues the request; cb is called on the main thread. */
        public void execute(final StringCallback cb) {
            final Handler main = new Handler(Looper.getMainLooper());
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    final int code = response.code();
                    String body;
                    try {
                        body = response.body() != null ? response.body().string() : "";
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    final String text = body;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                cb.onResponse(text, 0);
                            } else {
                                cb.onError(call, new IOException("HTTP " + code), 0);
                            }
                        }
                    });
                }
            });
        }
    }

    /** okhttp Dns through MSDKDnsResolver, falling back to the system resolver. */
    public static class MyHttpDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> list = new ArrayList<>();
            String ips = MSDKDnsResolver.getInstance().getAddrByName(hostname);
            if (ips != null) {
                for (String ip : ips.split(";")) {
                    if (!ip.isEmpty()) {
                        list.add(InetAddress.getByName(ip));
                    }
                }
            }
            if (list.isEmpty()) {
                return Dns.SYSTEM.lookup(hostname);
            }
            return list;
        }
    }
}
