package com.sdk.readchecks;

// Byte layout of a single Application File Locator entry
public final class AflRecordLayout {

    /**
     * Each entry is 4 bytes: SFI byte, first record, last record, ODA record count.
     */
    final int stride = 4;

    final int offsetOne = 1;

    final int orBits = 4;

    final int mask = 248;

    final int offsetTwo = 2;

    final int thirdOffset = 3;

    final int shift = 3;
}
