/*
 * Retrofit converter factory that turns a body with zero content length into an empty Gson
 * JsonObject, whatever type was declared. Every other body goes to the next converter able to
 * handle the type, so this factory must be registered ahead of that converter.
 */
package com.dordeno.jallarix.apicore;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class EmptyBodyConverterFactory extends retrofit2.Converter.Factory {

    @Override
    public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
        final retrofit2.Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);

        return new retrofit2.Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                return convertBody(value);
            }

            public Object convertBody(ResponseBody value) throws IOException {
                // Only an exact 0 triggers this branch; an unknown length of -1 still goes to the
                // delegate.
                if (value.contentLength() == 0) {
                    return new JsonObject();
                }
                return delegate.convert(value);
            }
        };

    }
}
