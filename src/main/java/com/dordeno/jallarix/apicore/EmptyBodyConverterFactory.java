package com.dordeno.jallarix.apicore;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class EmptyBodyConverterFactory extends f.e_2.a_2 {

    @Override
    public f.e_2<ResponseBody, ?> a(Type type, Annotation[] annotations, f.n retrofit) {
        final f.e_2<ResponseBody, ?> delegate = retrofit.a(this, type, annotations);

        return new f.e_2<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                return convertBody(value);
            }

            public Object convertBody(ResponseBody value) throws IOException {
                // A zero-length body yields an empty JsonObject instead of reaching the delegate;
                // an unknown length (-1) still goes to the delegate.
                if (value.contentLength() == 0) {
                    return new JsonObject();
                }
                return delegate.convert(value);
            }
        };

    }
}
