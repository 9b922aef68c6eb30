/*
 * Acts as an OkHttp interceptor that passes every call to HttpInterceptors.interceptToken and
 * returns its response; INSTANCE is a shared instance.
 */
package com.dordeno.jallarix.apicore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class TokenInterceptor implements Interceptor {
    public static final TokenInterceptor INSTANCE = new TokenInterceptor();

    public TokenInterceptor() {

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return HttpInterceptors.interceptToken(chain);
    }
}
