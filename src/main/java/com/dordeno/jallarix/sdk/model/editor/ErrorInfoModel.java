package com.dordeno.jallarix.sdk.model.editor;

/**
 * The last template error the template adapter met.
 */
public class ErrorInfoModel {
}
