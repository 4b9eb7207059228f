/*
 * Wraps a byte record in ByteStructure and reads two flag bits, both taken from the second entry
 * of its byte-info list, once at construction.
 */
package com.s.bh;

import com.s.bits.ByteInfo;
import com.s.bytes.ByteStructure;

import org.jetbrains.annotations.Nullable;

public final class ApplicationRecord extends ByteStructure {
  private final int recordVersion = 1;
  public final boolean secondFlag;
  public final boolean firstFlag;

  public ApplicationRecord(@Nullable byte[] bytes) {
    super(bytes, 8);

    // Index 1 is the second entry, so the byte-info list must hold at least two entries or get
    // throws.
    this.secondFlag = ((ByteInfo) this.getByteInfoList().get(1)).isSet(ByteInfo.Bit.SECOND);
    this.firstFlag = ((ByteInfo) this.getByteInfoList().get(1)).isSet(ByteInfo.Bit.FIRST);
  }
}
