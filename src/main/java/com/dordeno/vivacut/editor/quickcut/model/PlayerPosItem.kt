/*
 * Pairs an integer value with an index.
 */
package com.dordeno.vivacut.editor.quickcut.model

data class PlayerPosItem(val value: Int, val index: Int)
