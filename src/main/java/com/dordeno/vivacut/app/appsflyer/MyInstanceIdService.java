/*
 * Empty subclass; all behaviour comes from FirebaseInstanceIdService.
 */
package com.dordeno.vivacut.app.appsflyer;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {

}
