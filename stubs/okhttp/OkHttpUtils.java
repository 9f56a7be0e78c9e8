/*
 * Stand-in for the okhttp.* HTTP helper library the SDK was written against, which no registry
 * serves. It holds only the members the SDK calls and sends every request through OkHttp 3.
 * The system property "cvd.server" (for example http://127.0.0.1:8080), when set, points every
 * request's scheme, host and port at that server; the path and query stay as written.
 */
package okhttp;

import android.os.Handler;
import android.os.Looper;

import okhttp.builder.PostFormBuilder;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final String SERVER_PROPERTY = "cvd.server";

    private static OkHttpClient client = new OkHttpClient();

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * The address as written, or with the scheme, host and port of the "cvd.server" setting.
     */
    public static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server);
        return HttpUrl.parse(url).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    /**
     * Callbacks reach the caller on the main thread.
     */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
