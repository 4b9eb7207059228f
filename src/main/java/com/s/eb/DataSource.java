/*
 * Supplies a value of type Data, given the current session.
 */
package com.s.eb;

import org.jetbrains.annotations.NotNull;

public interface DataSource<Data> {
    Data get(@NotNull Session<Data> persistence);
}
