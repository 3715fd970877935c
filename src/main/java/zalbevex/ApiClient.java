package zalbevex;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    public static final OkHttpClient client;
    public static Retrofit retrofit;

    /**
     * The server the app talks to: the system property zalbevex.base_url when it is set (runs and
     * tests point it at a local server), else the app's own server.
     */
    public static String baseUrl() {
        return System.getProperty("zalbevex.base_url", "https://service.example");
    }

    /** The API, built on first use. */
    public static ApiService getApi() {
        return instance.createApi();
    }

    /**
     * Static accessors under the names callers use: ApiClient.Companion.createApi(), getApi(),
     * getApiService() and getInstance() all return the API.
     */
    public static final class Companion {
        private Companion() {
        }

        public static ApiService createApi() {
            return instance.createApi();
        }

        public static ApiService getApi() {
            return instance.createApi();
        }

        public static ApiService getApiService() {
            return instance.createApi();
        }

        public static ApiService getInstance() {
            return instance.createApi();
        }
    }

    public final ApiService createApi() {
        ApiService apiService;
        // A changed base-URL setting (a test pointing the app at its own server) drops the kept
        // Retrofit, so the next lines build one for the new server.
        if (retrofit != null && !retrofit.baseUrl().equals(HttpUrl.get(baseUrl()))) {
            retrofit = null;
        }
        // Retrofit is built on the first call only and kept in the static field, so later calls
        // reuse the same base URL, converters and client.
        if (retrofit == null) {
            ArrayList converterFactories = new ArrayList();
            ArrayList callAdapterFactories = new ArrayList();
            HttpUrl.Builder urlBuilder = HttpUrl.get(baseUrl()).newBuilder();
            HttpUrl parse = urlBuilder.build();
            List pathSegments = parse.pathSegments();
            // Retrofit resolves endpoint paths against the base URL, so the URL must end in "/",
            // which shows up as an empty last path segment.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + parse);
            }
            Gson gson = new Gson();
            converterFactories.add(GsonConverterFactory.create(gson));
            OkHttpClient okHttpClient = client;
            // Relies on the static block having built client, since createApi fails here if it is
            // null.
            Objects.requireNonNull(okHttpClient, "client == null");
            ArrayList adapterFactories = new ArrayList(callAdapterFactories);
            // Retrofit puts its built-in converters before Gson and adds its default call adapter.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(parse).client(okHttpClient);
            // Callbacks run on the main thread, as Retrofit does on a device (it only does so by
            // itself when the VM is Dalvik).
            final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
            retrofitBuilder.callbackExecutor(mainHandler::post);
            for (Object factory : converterFactories) {
                retrofitBuilder.addConverterFactory((retrofit2.Converter.Factory) factory);
            }
            for (Object factory : adapterFactories) {
                retrofitBuilder.addCallAdapterFactory((CallAdapter.Factory) factory);
            }
            retrofit = retrofitBuilder.build();
        }
        Retrofit retrofit2 = retrofit;
        Class cls = ApiService.class;
        if (!cls.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // The service interface and all its super-interfaces must be non-generic
        ArrayDeque arrayDeque = new ArrayDeque(1);
        arrayDeque.add(cls);
        while (!arrayDeque.isEmpty()) {
            Class cls2 = (Class) arrayDeque.removeFirst();
            if (cls2.getTypeParameters().length != 0) {
                StringBuilder sb = new StringBuilder("Type parameters are unsupported on ");
                sb.append(cls2.getName());
                if (cls2 != cls) {
                    sb.append(" which is an interface of ");
                    sb.append(cls.getName());
                }
                throw new IllegalArgumentException(sb.toString());
            }
            Collections.addAll(arrayDeque, cls2.getInterfaces());
        }

        // The proxy implements ApiService with the class loader of cls, and every method call on
        // it goes to the handler built from retrofit2.
        apiService = (ApiService) retrofit2.create(cls);
        return apiService;
    }

    static {
        // Runs once when the class loads, so all services share one client with 20 and 30 second
        // timeouts and this interceptor.
        RequestInterceptor interceptor = RequestInterceptor.INSTANCE;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(20L, unit);
        builder.writeTimeout(30L, unit);
        builder.readTimeout(30L, unit);
        builder.addInterceptor(interceptor);
        client = new OkHttpClient(builder);
    }
}
