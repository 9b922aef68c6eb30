/*
 * Plain data holder for one sns entry, with integer flags such as isintent and ismain and no
 * behaviour of its own.
 */
package com.dordeno.vivacut.editor.api.model;

public class SnsConfigResult {
    public String countrycode;
    public String title;
    public String desc;
    public int pagetype;
    public String intentparam;
    public String snscode;
    public String snsname;
    public int isintent;
    public int ismain;
    public int orderno;
    public String snslogo;
}
