// Stand-in for the MSA OAID SDK `com.bun.supplier.IdSupplier` (a vendor .aar, not served by the registry).
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
