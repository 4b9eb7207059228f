/*
 * Groups processing state: an Accumulator, a ProcessingInfo, a list of SdkMarker entries and a
 * boolean flag. The flag can be set only through the Switchable interface.
 */
package com.s.ds;

import java.util.ArrayList;
import java.util.List;

public final class ProcessingState implements Switchable {
    private final Accumulator accumulator = new Accumulator();

    private final ProcessingInfo info = new ProcessingInfo();

    /**
     * Non-static inner class, so each Accumulator belongs to one ProcessingState instance.
     */
    public final class Accumulator {
        private final List<String> busy = new ArrayList<>();

        private final StringBuilder builder = new StringBuilder();

        private final List<? super Object> additionalTagStore = new ArrayList<>();
    }

    private final List<SdkMarker> store = new ArrayList<>();
    private boolean flag;

    @Override
    public final void setFlag(boolean value) {
        flag = value;
    }
}
