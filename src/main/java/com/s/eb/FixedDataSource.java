/*
 * Data source that returns the value it was built with, ignoring the session passed in.
 */
package com.s.eb;

import org.jetbrains.annotations.NotNull;

public final class FixedDataSource<Data>
implements DataSource<Data> {
    private final Data data;

    public FixedDataSource(Data data) {
        this.data = data;
    }

    @Override
    public final Data get(@NotNull Session<Data> context) {
        return this.data;
    }
}
