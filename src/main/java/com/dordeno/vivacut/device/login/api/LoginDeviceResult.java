/*
 * Holds the parts of a device login response (session, account, device and a token) behind plain
 * getters and setters, with no checks or defaults, so any of them may be null.
 */
package com.dordeno.vivacut.device.login.api;

public class LoginDeviceResult {

    private Session session;
    private Account account;
    private Device device;
    private String token;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * These nested types declare no fields, so their instances carry no data.
     */
    public static class Account{
    }

    public static class Session{
    }
    public static class Device{
    }
}
