/*
 * Provides a Retrofit converter factory for String only. Responses are read fully into a String
 * and logged. String request bodies are sent as text/plain. Every other type gets null, so
 * Retrofit moves on to the next registered factory.
 */
package com.dordeno.jallarix.apicore.service;

import android.util.Log;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    private static final MediaType PLAIN_TEXT = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body and closes it, so it can only be consumed
                    // once; the full text is then written to the debug log under the CommonAPI
                    // tag.
                    String valueStr = value.string();
                    Log.d("CommonAPI","value = " + value.getClass().getName());
                    Log.d("CommonAPI","value = " + valueStr);
                    return valueStr;
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(PLAIN_TEXT, value);
                }
            };
        }
        return null;
    }
}
