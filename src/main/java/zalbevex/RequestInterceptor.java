/*
 * An OkHttp interceptor, shared as one instance, that adds an Accept header asking for JSON to
 * requests without one and passes all requests on unchanged otherwise.
 */
package zalbevex;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Added to the one OkHttp client, so it runs for every API call: asks the server for JSON
 * replies. Headers a call sets itself are kept.
 */
public final class RequestInterceptor implements Interceptor {
    public static final RequestInterceptor INSTANCE = new RequestInterceptor();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // OkHttp requests are immutable, so the header goes onto a rebuilt copy. The check leaves
        // an Accept a call set itself as it was.
        if (request.header("Accept") == null) {
            request = request.newBuilder().header("Accept", "application/json").build();
        }
        // Passes on the rebuilt request when one was made, or the original otherwise.
        return chain.proceed(request);
    }
}
