// Stand-in for the MSA OAID SDK's result listener, which can't be had here.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    /** Called once the ids are known; the supplier gives them. */
    void OnSupport(boolean isSupported, IdSupplier idSupplier);
}
