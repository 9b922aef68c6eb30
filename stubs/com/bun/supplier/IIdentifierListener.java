// Stand-in for the MSA OAID SDK `com.bun.supplier.IIdentifierListener` (a vendor .aar, not served by the
// registry).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
