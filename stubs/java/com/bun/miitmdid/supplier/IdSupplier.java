// Stand-in for the MSA OAID SDK's id supplier, which can't be had here.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    /** The OAID (advertising id) of this device. */
    String getOAID();
}
