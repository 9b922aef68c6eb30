/*
 * Lazily created singleton holding the UserInfoProvider. RequestBuilder consults it for the device
 * id, user id and account or token whenever its own fields are empty; with a null provider those
 * form fields are simply left out.
 */
package com.dordeno.jallarix.apicore;

public class ApiUserProviderHolder {

    private ApiUserProviderHolder() {
    }

    private volatile static ApiUserProviderHolder inst;

    public static ApiUserProviderHolder getInstance() {
        if (inst == null) {
            synchronized (ApiUserProviderHolder.class) {
                if (inst == null) {
                    inst = new ApiUserProviderHolder();
                }
            }
        }
        return inst;
    }

    private UserInfoProvider userInfoProvider;

    public void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }
}
