/*
 * Common view of a parsed record that exposes three byte segments.
 */
package com.s.cc;

import org.jetbrains.annotations.NotNull;

public interface CardRecords {
    @NotNull
     byte[] getAccountsSegment();

    @NotNull
     byte[] getConnectSegment();

    @NotNull
     byte[] getDashboardSegment();
}
