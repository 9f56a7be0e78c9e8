/*
 * Stand-in for the okhttp.* helper library (see okhttp.OkHttpUtils): turns a response body into an
 * object of the given class.
 */
package okhttp.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
