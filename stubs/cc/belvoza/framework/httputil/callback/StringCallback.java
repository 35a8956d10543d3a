// Stand-in for the bundled HTTP helper's StringCallback (cc.belvoza.framework.httputil, not served):
// gets the reply body or the error, on the main thread.
package cc.belvoza.framework.httputil.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
