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

import retrofit2.BuiltInConverters;
import retrofit2.CallAdapter;
import retrofit2.CompletableFutureCallAdapterFactory;
import retrofit2.DefaultCallAdapterFactory;
import retrofit2.OptionalConverterFactory;
import retrofit2.Platform;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    public static final OkHttpClient client;
    public static Retrofit retrofit;

    public final ApiService createApi() {
        ApiService apiService;
        // Retrofit is built on the first call only and kept in the static field, so later calls
        // reuse the same base URL, converters and client.
        if (retrofit == null) {
            Platform platform = Platform.PLATFORM;
            ArrayList converterFactories = new ArrayList();
            ArrayList callAdapterFactories = new ArrayList();
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.c(null, "https://service.example");
            HttpUrl parse = urlBuilder.build();
            List pathSegments = parse.f;
            // Retrofit resolves endpoint paths against the base URL, so the URL must end in "/",
            // which shows up as an empty last path segment.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + parse);
            }
            Gson gson = new Gson();
            converterFactories.add(new GsonConverterFactory(gson));
            OkHttpClient okHttpClient = client;
            // Relies on the static block having built client, since createApi fails here if it is
            // null.
            Objects.requireNonNull(okHttpClient, "client == null");
            Executor executor = platform.defaultCallbackExecutor();
            ArrayList adapterFactories = new ArrayList(callAdapterFactories);
            DefaultCallAdapterFactory defaultFactory = new DefaultCallAdapterFactory(executor);
            // Call adapters are tried in list order, so the default adapter comes last, after the
            // CompletableFuture adapter when Java 8 types are available.
            adapterFactories.addAll(platform.hasJava8Types ? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.INSTANCE, defaultFactory}) : Collections.singletonList(defaultFactory));
            // Capacity covers the built-in converters, the Gson factory and, with Java 8 types,
            // the Optional factory. Built-ins go first so they are tried before Gson.
            ArrayList arrayList = new ArrayList(converterFactories.size() + 1 + (platform.hasJava8Types ? 1 : 0));
            arrayList.add(new BuiltInConverters());
            arrayList.addAll(converterFactories);
            arrayList.addAll(platform.hasJava8Types ? Collections.singletonList(OptionalConverterFactory.INSTANCE) : Collections.emptyList());
            retrofit = new Retrofit(okHttpClient, parse, Collections.unmodifiableList(arrayList), Collections.unmodifiableList(adapterFactories));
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

        // When validation is eager, every abstract method is parsed now, so a bad annotation fails
        // here instead of on first use. Default and static methods carry no HTTP mapping and are
        // skipped.
        if (retrofit2.validateEagerly) {
            Platform platform = Platform.PLATFORM;
            for (Method method : cls.getDeclaredMethods()) {
                if (!platform.isDefaultMethod(method) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit2.loadServiceMethod(method);
                }
            }
        }

        // The proxy implements ApiService with the class loader of cls, and every method call on
        // it goes to the handler built from retrofit2.
        Object instance = Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, new hf.z(retrofit2));
        apiService = (ApiService) instance;
        return apiService;
    }

    static {
        // Runs once when the class loads, so all services share one client with 20 and 30 second
        // timeouts and this interceptor.
        RequestInterceptor interceptor = RequestInterceptor.INSTANCE;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.s = ne.c_2.c(20L, unit);
        builder.u = ne.c_2.c(30L, unit);
        builder.t = ne.c_2.c(30L, unit);
        builder.d.add(interceptor);
        client = new OkHttpClient(builder);
    }
}
