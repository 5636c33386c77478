package com.ll.melbelix.network.main.converter;

import com.google.gson.e;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ac;
import okhttp3.ae;

import retrofit2.g;
import retrofit2.s;

public class GsonConverterFactory extends g.a_2 {

    /**
     * Create an instance using a default {@link e} instance for conversion.
     */
    public static GsonConverterFactory create() {
        return create(new e());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(e gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    private final e gson;

    private GsonConverterFactory(e gson) {
        this.gson = gson;
    }

    @Override
    public g<ae, ?> a(Type type, Annotation[] annotations, s retrofit) {
        com.google.gson.s<?> adapter = gson.a(com.google.gson.b.a_2.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter, type);
    }

    @Override
    public g<?, ac> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        com.google.gson.s<?> adapter = gson.a(com.google.gson.b.a_2.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
