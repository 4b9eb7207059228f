package com.lorrerex.recordlength;

import com.lorrerex.validation.Validator;

import kotlin.ranges.IntRange;

/**
 * Accepts 8 bytes plus 0 to 24 whole blocks of 10 bytes, so lengths 8, 18 up to 248.
 */
public final class RecordLengthValidator implements Validator<byte[]> {

  private final int minLength = 8;

  private final int blockSize = 10;

  private final IntRange lengthRange = new IntRange(0, 24);

  /*
   * Valid when the data holds minLength bytes plus whole blocks of blockSize bytes,
   * with the block count inside lengthRange
   */
  @Override
  public final boolean validate(Object data) {
    byte[] bytes = (byte[]) data;
    // The minimum check is also needed because below 8 bytes the remainder and count go negative:
    // 7 bytes gives count 0 with remainder -7.
    var hasMinLength = bytes.length >= minLength ? 1 : 0;
    var fitsBlocks = (bytes.length - minLength) % blockSize == 0 ? 1 : 0;
    var blockCount = (bytes.length - minLength) / blockSize;
    return hasMinLength != 0 && fitsBlocks != 0 && blockCount >= lengthRange.getFirst() && blockCount <= lengthRange.getLast();
  }
}
