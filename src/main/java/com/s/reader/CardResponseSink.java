/*
 * Collects card response data, as raw bytes or tag and value strings, and can return it as one
 * byte array or be reset.
 */
package com.s.reader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CardResponseSink {

    void appendBytes(@Nullable byte[] byArray);

    @NotNull
    byte[] toBytes();

    void append(@NotNull String tag, @NotNull String value);

    void reset();
}
