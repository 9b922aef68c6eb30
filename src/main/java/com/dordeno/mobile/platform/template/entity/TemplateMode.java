/*
 * Tags where a TemplateItem comes from; TemplateItem reads None the same way as Local.
 */
package com.dordeno.mobile.platform.template.entity;

public enum TemplateMode {
    None,
    Local,
    Cloud
}
