/*
 * Stand-in for the okhttp.* helper library (see okhttp.OkHttpUtils): a callback whose answer is
 * the body turned into the callback's type argument by the given serializator.
 */
package okhttp.callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {
    private final IGenericsSerializator serializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return serializator.transform(response.body().string(), type);
    }
}
