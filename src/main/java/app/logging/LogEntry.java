/*
 * A queued log record that keeps only a reference to a logger.
 */
package app.logging;

public final class LogEntry {
	public org.slf4j.helpers.SubstituteLogger logger;
}
