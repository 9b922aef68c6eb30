package com.dordeno.jallarix.vivaiap.coffer;

/**
 * What a coffer answers after loading its goods.
 */
public interface CofferResponse extends PayResult {
}
