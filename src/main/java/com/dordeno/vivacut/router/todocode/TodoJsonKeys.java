package com.dordeno.vivacut.router.todocode;

/**
 * @desc TodoCode 与 TodoContent 在 JSON 中的键名，用法见{@link TodoCodeDispatcher#parseParamModel}
 */
public class TodoJsonKeys {
    /**
     * These key strings must match the JSON read by parseParamModel.
     */
    public static String todoCodeKey = "a";
    public static String jsonParamKey = "b";
}
