/*
 * Builds Retrofit body converters that encrypt request JSON and decrypt response JSON, but only
 * for service methods whose @Headers annotation mentions the configured class name. Each matching
 * method gets an EncryptedRequestBodyConverter or an EncryptedResponseBodyConverter, built around
 * a Gson adapter for its body type. Any other method gets null, which makes Retrofit ask the next
 * registered factory.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Headers;

public final class EncryptedGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * Matched by substring, so a header value such as "X: com.a.Foo" selects class com.a.Foo. A
     * header naming com.a.FooBar would also match it, because it contains that text.
     */
    private final String className;

    private EncryptedGsonConverterFactory(Gson gson, Class<?> cls) {
        this.gson = gson;
        className = cls.getName();
    }

    public static EncryptedGsonConverterFactory create(Gson gson, Class<?> cls) {

        return new EncryptedGsonConverterFactory(gson, cls);
    }

    public static EncryptedGsonConverterFactory create(Class<?> cls) {
        // Uses a default Gson instance with no custom adapters.
        return create(new Gson(), cls);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof Headers) {
                for (String item : ((Headers) annotation).value()) {
                    // Only @Headers on the method itself are inspected here; parameter annotations
                    // are ignored.
                    if (item.contains(className)) {
                        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                        return new EncryptedRequestBodyConverter<>(gson, adapter);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Headers) {
                for (String item : ((Headers) annotation).value()) {
                    if (item.contains(className)) {
                        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                        return new EncryptedResponseBodyConverter<>(adapter);
                    }
                }
            }
        }
        return null;
    }
}
