/*
 * Wraps a list of byte-array records and renders them as text: each Record prints through
 * BcdCodec.toHexString, and the list joins them with ", ".
 */
package com.lorrerex.storagedata;

import com.s.dr.BcdCodec;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class RecordList {
  public final List<RecordList.Record> records;

  @Override
  @NotNull
  public final String toString() {
    // A limit of -1 means no truncation, so the "..." marker never appears.
    return CollectionsKt.joinToString(this.records, ", ", "", "", -1, "...", null);
  }

  public RecordList(@NotNull List<RecordList.Record> records) {
    super();
    this.records = records;
  }

  public static final class Record {
    public final byte[] bytes;

    public Record(@NotNull byte[] bytes) {
      super();
      this.bytes = bytes;
    }

    @Override
    @NotNull
    public final String toString() {
      return BcdCodec.toHexString(this.bytes);
    }
  }

}
