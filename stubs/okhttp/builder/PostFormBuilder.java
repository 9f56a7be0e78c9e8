/*
 * Stand-in for the okhttp.* helper library (see okhttp.OkHttpUtils): builds a form POST.
 */
package okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.request.RequestCall;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges into the params already added, whereas in okhttputils params(Map) replaces them.
     */
    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new RequestCall(new Request.Builder()
                .url(OkHttpUtils.redirect(url))
                .post(form.build())
                .build());
    }
}
