/*
 * Acts as an OkHttp interceptor that passes every call in the chain to
 * HttpInterceptors.interceptSignature and returns its response; INSTANCE is a shared instance.
 */
package com.dordeno.jallarix.apicore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class SignatureInterceptor implements Interceptor {
    public static final SignatureInterceptor INSTANCE = new SignatureInterceptor();

    public SignatureInterceptor() {

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return HttpInterceptors.interceptSignature(chain);
    }
}
