/*
 * Mutable holder whose public payload field starts as an empty array.
 */
package com.s.cc;

import org.jetbrains.annotations.NotNull;

public final class PayloadHolder {
    public PayloadHolder() {
    }

    @NotNull
    public byte[] payload = new byte[0];
}
