/*
 * Adds plain String handling to Retrofit. A response body declared as String is read whole into
 * text, and a String request body is sent as text/plain. For any other type both methods return
 * null, which tells Retrofit to try the next registered converter factory.
 */
package com.dordeno.mobile.platform.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * @Description: Converters can be added to a Retrofit instance to support converting arbitrary object types to and from their String
 * representation.
 * <p>
 * {@link Converter.Factory} extension that enables using
 * {@code String} with Retrofit.
 */

public class StringConverterFactory extends Converter.Factory {
    private static final MediaType TEXT_PLAIN_TYPE = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit
            retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory, decoding with the response charset or
                    // UTF-8 if none is given, and OkHttp closes the body afterwards.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                         Annotation[] parameterAnnotations,
                                                         Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only the exact String type matches; a wrapper type such as List<String> falls through to
        // null.
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // The media type has no charset, so OkHttp encodes the text as UTF-8 and adds
                    // charset=utf-8 to the content type.
                    return RequestBody.create(TEXT_PLAIN_TYPE, value);
                }
            };
        }
        return null;
    }
}
