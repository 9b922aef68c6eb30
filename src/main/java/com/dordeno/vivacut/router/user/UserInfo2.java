/*
 * Plain user-profile holder returned by UserService; uid is a boxed Long, so it can be null, and
 * getUid reports that as 0.
 */
package com.dordeno.vivacut.router.user;

public class UserInfo2 {

    public Long uid;

    public long productId;

    public long platformUserId;

    public int gender;

    public int accountType;

    public String nickname;

    public String avatarUrl;

    public String address;

    public String unionId;

    public String token;

}
