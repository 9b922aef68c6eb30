/*
 * Plain holder for a user id and its refresh and access tokens, passed to
 * PostRequest.createBodyWithUser.
 */
package com.dordeno.mobile.platform.httpcore;

public class UserInfo2 {
    public Long userId;

    public String refreshToken;

    public String accessToken;
}
