package app.logging;

import java.util.Queue;

import loggerapi.NamedLogger;

/**
 * Each trace or warn call adds one LogEntry to events. The message text is not kept.
 */
public final class QueuedLogger implements NamedLogger {
    public org.slf4j.helpers.a_2 eventLogger;
    public Queue events;
    public String name;

    @Override public String getName() { return name; }

    @Override
    public void trace(String message) {
        LogEntry entry = new LogEntry();
        // time and thread name are read but not stored
        System.currentTimeMillis();
        entry.logger = eventLogger;
        Thread.currentThread().getName();
        // events must be assigned before any call, or add throws.
        events.add(entry);
    }

    @Override
    public void warn(String message) {
        LogEntry entry = new LogEntry();
        // time and thread name are read but not stored
        System.currentTimeMillis();
        entry.logger = eventLogger;
        Thread.currentThread().getName();
        events.add(entry);
    }
}
