/*
 * Copies a subrange of a byte array and returns a zero-filled array whenever the copy fails,
 * instead of throwing.
 */
package com.sdk.util;

import com.sdk.common.Errors;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class ByteArraySlicer {
    // Falls back to a zero-filled array of fallbackSize when the range cannot be copied.
    private static byte[] copyRangeOr(byte[] source, int from, int to, int fallbackSize) {
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            obj = Result.constructor_impl(ArraysKt.copyOfRange(source, from, to));
        } catch (Throwable e) {
            Result.Companion companion2 = Result.Companion;
            obj = Result.constructor_impl(ResultKt.createFailure(e));
        }
        // Any Throwable from copyOfRange ends up here, such as from > to or to past the end, so
        // the exception never leaves this method.
        if (Result.exceptionOrNull_impl(obj) != null) {
            Errors.Companion errors = Errors.Companion;
            obj = new byte[fallbackSize];
        }
        return (byte[]) obj;
    }

    @NotNull
    public final byte[] slice(@NotNull byte[] source, int from, int to) {
        // The fallback keeps the requested length. For a 4-byte source, slice(2, 6) gives 4 zero
        // bytes, while slice(5, 3) gives an empty array.
        return copyRangeOr(source, from, to, RangesKt.coerceAtLeast(to - from, 0));
    }
}
