/*
 * Converts a Retrofit response body into the requested type with Gson, checking the envelope's
 * status code first. The body is read once as text, logged, and parsed as a plain HttpResult to
 * get the code. Code 11 throws TokenException and 500 throws ApiException. Other non-zero codes
 * throw an ApiException tagged by target type for login, register or changeEmail calls. Only when
 * nothing is thrown is the same text parsed again into the full generic type.
 */
package com.ixreno.lingde.http.response;

import com.ixreno.lingde.http.entity.HttpResult;
import com.ixreno.lingde.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Response Body 解码
 *
 */
 class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

     GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body stream, so the text is kept here and parsed twice instead of
        // being read again.
        String response = value.string();

        LogUtil.i("Network", "response>>" + response);
        HttpResult result = gson.fromJson(response, HttpResult.class);
        if (result.getCode() == 11) { //返回码为11时，token过期
            throw new TokenException(result);
        } else if (result.getCode() == 500) { //服务器错误
            throw new ApiException(result.getCode(), "server_exception");
        } else if (result.getCode() != 0) {
            // The generic type is matched by its printed name: a code of 10 for
            // HttpResult<LoginResponse> becomes ApiException(10, "login"). A non-zero code for any
            // other type throws nothing and goes on to the full parse below.
            if (type.toString().equals("com.ixreno.lingde.http.entity.HttpResult<com.ixreno.lingde.http.entity.LoginResponse>"))
                throw new ApiException(result.getCode(), "login");
            else if (type.toString().equals("com.ixreno.lingde.http.entity.HttpResult<com.ixreno.lingde.http.entity.RegisterResponse>"))
                throw new ApiException(result.getCode(), "register");
            else if (type.toString().equals("com.ixreno.lingde.http.entity.HttpResult<com.ixreno.lingde.http.entity.Empty>"))
                throw new ApiException(result.getCode(), "changeEmail");
        }
        return gson.fromJson(response, type);
    }
}
