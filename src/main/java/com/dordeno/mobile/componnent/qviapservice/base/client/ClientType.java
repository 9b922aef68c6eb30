/*
 * Kinds of payment client, used as keys in PaymentClientRegistry.
 */
package com.dordeno.mobile.componnent.qviapservice.base.client;

public enum ClientType {
    CLIENT_GP,
    CLIENT_HUAWEI,
    CLIENT_VIVA
}
