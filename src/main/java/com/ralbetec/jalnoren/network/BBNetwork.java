/*
 * Holds process-wide network settings in one lazily made instance, configured through chained
 * setters that each return it. create checks the base URL and calls retrofit, which copies the
 * caller's client and layers on, in this order: the dynamic-header interceptor, the added
 * interceptors, the server-override interceptor, then an optional hostname verifier, cookie jar
 * and disk cache. Most settings are read once when retrofit runs, but the cookie map, cacheTime
 * and the server property are read by the built client on each call. Converters are asked
 * added-first, then Scalars, then Gson.
 */
package com.ralbetec.jalnoren.network;

import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The company's network library: Retrofit services over OkHttp, with the settings, converters and
 * interceptors gathered here applied to each client handed to create.
 */
public class BBNetwork {

    /**
     * The system property that points every request at another server, such as
     * "http://127.0.0.1:8080": scheme, host and port are replaced, the path and query are kept.
     */
    public static final String SERVER_PROPERTY = "bbnetwork.server";

    /**
     * The request header that names a {@link DynamicHeader} class. It is replaced by the headers
     * that a new instance of the class gives.
     */
    public static final String DYNAMIC_HEADER = "dynamic-header";

    /**
     * Created on the first getInstance call; nothing in the class resets it.
     */
    private static BBNetwork instance;

    /**
     * Copy-on-write lists let retrofit iterate over a snapshot while another thread adds a factory
     * or interceptor.
     */
    private final List<Converter.Factory> converterFactories = new CopyOnWriteArrayList<>();
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Host name to that host's cookies, kept in memory and shared by every client built while
     * setCookie is on.
     */
    private final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<>();
    private EncryptTypeEnum encryptType;
    private HostnameVerifier hostnameVerifier;
    private boolean cookie;
    private CacheMode cacheMode;
    private long cacheMaxSize;
    private long cacheTime;
    private int cacheVersion;
    /**
     * Built lazily by cache() and then reused by every client that gets a cache.
     */
    private Cache cache;
    private String baseUrl;
    private boolean shieldedInformationAcquisition;

    /**
     * Synchronized so two threads calling first at the same moment cannot each create an instance.
     */
    public static synchronized BBNetwork getInstance() {
        if (instance == null) {
            instance = new BBNetwork();
        }
        return instance;
    }

    public BBNetwork setEncryptType(EncryptTypeEnum encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public BBNetwork hostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    /**
     * Keeps the cookies that servers set, in memory, and sends them back.
     */
    public BBNetwork setCookie(boolean cookie) {
        this.cookie = cookie;
        return this;
    }

    public BBNetwork setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public BBNetwork setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
        return this;
    }

    /**
     * Seconds a response that names no cache time of its own stays cached.
     */
    public BBNetwork setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * A new version starts a new cache.
     */
    public BBNetwork setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    public BBNetwork setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * While true, device identifiers are not collected (see DeviceHelper).
     */
    public BBNetwork shieldedInformationAcquisition(boolean shielded) {
        this.shieldedInformationAcquisition = shielded;
        return this;
    }

    public boolean isShieldedInformationAcquisition() {
        return shieldedInformationAcquisition;
    }

    /**
     * Factories added here are asked before the built-in String and Gson converters.
     */
    public BBNetwork addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public BBNetwork addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * @throws IllegalStateException when no base URL is set
     */
    public <T> T create(Class<T> service, OkHttpClient client) {
        if (baseUrl == null) {
            throw new IllegalStateException("Base URL required.");
        }
        // Each call builds a new Retrofit and client copy, so services made earlier keep the
        // settings of their own build.
        return retrofit(baseUrl, client).create(service);
    }

    public Retrofit retrofit(String baseUrl, OkHttpClient client) {
        // newBuilder keeps the given client's settings and connection pool, appending after any
        // interceptors it already had; the dynamic-header interceptor goes first so every later
        // interceptor sees the real headers, not the marker.
        OkHttpClient.Builder builder = client.newBuilder().addInterceptor(BBNetwork::addDynamicHeaders);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // Added after the caller's interceptors, so they still see the URL built from the base
        // URL, and the rewrite is what goes to the network.
        builder.addInterceptor(BBNetwork::toServerSetting);
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        if (cookie) {
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> received) {
                    // Starts from a copy of the host's list, so a reader iterating the old list
                    // never sees it change; a received cookie replaces a kept one of the same
                    // name, e.g. kept a=1, b=2 plus received a=3 gives b=2, a=3.
                    List<Cookie> kept = new ArrayList<>(cookies.getOrDefault(url.host(), new ArrayList<>()));
                    for (Cookie newCookie : received) {
                        kept.removeIf(old -> old.name().equals(newCookie.name()));
                        kept.add(newCookie);
                    }
                    cookies.put(url.host(), kept);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> valid = new ArrayList<>();
                    for (Cookie stored : cookies.getOrDefault(url.host(), new ArrayList<>())) {
                        // Sends only unexpired cookies that Cookie.matches accepts for this URL
                        // (domain, path, secure flag); expired ones stay in the map but are
                        // skipped.
                        if (stored.expiresAt() > System.currentTimeMillis() && stored.matches(url)) {
                            valid.add(stored);
                        }
                    }
                    return valid;
                }
            });
        }
        // A null mode or a size of zero or less leaves the client without a cache.
        if (cacheMode == CacheMode.DEFAULT && cacheMaxSize > 0) {
            // A network interceptor runs below OkHttp's cache, so the header it adds is the one
            // the cache stores and obeys.
            builder.cache(cache()).addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                // Leaves a server's own Cache-Control untouched and adds nothing when cacheTime is
                // zero or less; e.g. cacheTime 600 on a response without the header gives
                // max-age=600, ten minutes.
                if (cacheTime <= 0 || response.header("Cache-Control") != null) {
                    return response;
                }
                return response.newBuilder().header("Cache-Control", "max-age=" + cacheTime).build();
            });
        }
        // The RxJava 2 adapter lets service methods return RxJava 2 types such as Observable.
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        for (Converter.Factory factory : converterFactories) {
            retrofit.addConverterFactory(factory);
        }
        // Retrofit takes the first factory that can convert a type; Scalars handles String and
        // primitives, so only other types reach Gson.
        return retrofit.addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * One cache a version, in the app's cache folder (Android sets java.io.tmpdir to it).
     */
    private synchronized Cache cache() {
        // Synchronized so parallel retrofit calls get one shared Cache; e.g. version 3 gives the
        // folder bbnetwork-3 under java.io.tmpdir.
        if (cache == null) {
            cache = new Cache(new File(System.getProperty("java.io.tmpdir"), "bbnetwork-" + cacheVersion), cacheMaxSize);
        }
        return cache;
    }

    private static Response addDynamicHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String className = request.header(DYNAMIC_HEADER);
        // Without the marker header there is nothing to replace, so the request passes on
        // unchanged.
        if (className == null) {
            return chain.proceed(request);
        }
        // The marker is removed before sending, so the server never receives the class name.
        Request.Builder builder = request.newBuilder().removeHeader(DYNAMIC_HEADER);
        try {
            // A new instance per request, so getHeaders may give different values each time;
            // spaces around the class name are trimmed.
            DynamicHeader dynamicHeader = (DynamicHeader) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            for (Map.Entry<String, String> header : dynamicHeader.getHeaders().entrySet()) {
                // header() replaces any header of the same name rather than adding a second one.
                builder.header(header.getKey(), header.getValue());
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Wrapping in IOException makes a bad class name reach the caller as a failed call.
            throw new IOException("no dynamic header class " + className, e);
        }
        return chain.proceed(builder.build());
    }

    private static Response toServerSetting(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so setting or clearing the property takes effect on the next call
        // without rebuilding clients.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.get(server);
        // With the property set to an http URL on port 8080, a request over https on port 443 for
        // /v1/a?b=1 goes out over http to that host on port 8080, with /v1/a?b=1 unchanged.
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    /**
     * Gives the headers for a request whose dynamic-header names this class. It needs a public
     * constructor without arguments.
     */
    public interface DynamicHeader {
        Map<String, String> getHeaders();
    }
}
