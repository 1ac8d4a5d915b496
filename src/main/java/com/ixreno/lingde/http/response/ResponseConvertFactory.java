package com.ixreno.lingde.http.response;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every answer through GsonResponseBodyConverter, which turns the envelope's error codes
 * into exceptions. Request bodies are built by the callers as RequestBody/MultipartBody.
 */
public class ResponseConvertFactory extends Converter.Factory {
    private final Gson gson;

    private ResponseConvertFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConvertFactory create() {
        return new ResponseConvertFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
