/*
 * Stand-in for the okhttp.* helper library (see okhttp.OkHttpUtils): what a request hands its
 * answer to.
 */
package okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lacks the onBefore, onAfter and inProgress hooks of okhttputils' Callback.
 */
public abstract class Callback<T> {
    /**
     * Runs on OkHttp's thread; onResponse and onError run on the main thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
