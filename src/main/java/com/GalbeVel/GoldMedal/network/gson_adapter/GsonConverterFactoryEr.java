/*
 * A Retrofit converter factory that decodes every reply with GsonResponseBodyConverterEr, built on
 * a Gson adapter for the declared type. Request bodies go to the stock Gson converter built on the
 * same Gson instance.
 */
package com.GalbeVel.GoldMedal.network.gson_adapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads replies through GsonResponseBodyConverterEr (envelope checks first); request bodies are
 * written as JSON by Gson.
 */
public class GsonConverterFactoryEr extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    public static GsonConverterFactoryEr create(Gson gson) {
        return new GsonConverterFactoryEr(gson);
    }

    private GsonConverterFactoryEr(Gson gson) {
        this.gson = gson;
        // Sharing one Gson keeps request and reply serialisation on the same settings.
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every type, so Retrofit never asks a converter factory
        // registered after this one for replies.
        return new GsonResponseBodyConverterEr<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request encoding is fully delegated, so it behaves exactly like GsonConverterFactory.
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
