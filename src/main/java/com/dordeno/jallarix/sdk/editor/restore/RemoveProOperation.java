package com.dordeno.jallarix.sdk.editor.restore;

/**
 * An edit operation that removes the pro features of a project (OperateTipHelper labels it).
 */
public interface RemoveProOperation {
}
