/*
 * Computes a signature string. buildSignSource joins the private map's entries as key=value pairs,
 * each followed by an ampersand, in HashMap iteration order, then appends the date. sign then
 * appends the secret key given to the constructor and returns the upper-cased MD5 result from
 * Md5Utils.
 */
package com.dordeno.vivacut.router.iap;

import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@LDPProtect
public class ProSignUtils {

    private Map<String, Object> map = new HashMap<>();
    private String secretKey;

    public ProSignUtils(String secretKey) {
        this.secretKey = secretKey;
    }

    // Upper-case MD5 of the key=value pairs, the date and the secret key
    public String sign(long date) {
        String target = buildSignSource(date);
        target = target + "&key=" + secretKey;
        return Md5Utils.md5(target).toUpperCase();
    }

    private String buildSignSource(long date){
        String target = "";
        Set<String> keySet = map.keySet();
        for(String key : keySet){
            // A value is turned into text by string concatenation, so a null value appears as the
            // word null.
            target += key + "=" + map.get(key) + "&";
        }
        target += "&date=" + date;
        return target;
    }

    public static String getProSecret() {
        return "pro_secret";
    }

    public static String getNotProSecret() {
        return "not_pro_secret";
    }

}
