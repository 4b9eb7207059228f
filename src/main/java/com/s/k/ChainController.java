package com.s.k;

/**
 * [ChainController] is how a middleware tells the chain what to do with the current
 * element: continue (with [emit]), stop (with [stop]) or start again from the first
 * middleware (with [start]).
 * A [ChainController] is not thread-safe.
 */
public interface ChainController<K> {

	/**
	 * Passes control onto the next piece of middleware that has been set up to
	 * handle the current data.
	 */
	void emit(K data);

	/**
	 * Passes the data through the chain starting with its first middleware.
	 */
	void start(K data);

	/**
	 * Stops the chain; a running chain also drops all of its middleware.
	 */
	void stop();

	/**
	 * Returns true if no middleware is left to run.
	 */
    boolean isFinished();
}
