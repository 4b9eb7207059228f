/*
 * Runs an element through middleware in append order. start makes a fresh iterator and hands the
 * element to the first handler, and each handler passes it on only by calling emit. When emit
 * finds no handler left, or stop is called, the iterator is dropped and the list is cleared. A
 * later start then runs nothing.
 */
package com.s.k;

import java.util.Iterator;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * A basic implementation of [Chain] and [ChainController].
 */
public class BasicChain<K> implements Chain<K>, ChainController<K> {

	/**
	 * Append only between runs: adding during a run makes the live LinkedList iterator throw
	 * ConcurrentModificationException on the next emit.
	 */
	private LinkedList<Middleware<K>> pending = new LinkedList();

	private Iterator<? extends Middleware<K>> iterator;

	private Middleware<K> current;

	@NotNull
	@Override
	public ChainController<K> toController() {
		return this;
	}

	@NotNull
	@Override
	public Chain<K> append(@NotNull  Middleware<K> level) {
		pending.add(level);
		return this;
	}

	@Override
	public final void start(K element) {
		iterator = pending.iterator();
		emit(element);
	}

	private final boolean hasNext() {
		// A null iterator, before start or after stop, counts as having no next handler.
		return iterator != null ? iterator.hasNext() : false;
	}

	/**
	 * Passes the [element] to the next middleware on the chain, if
	 * any. If there is no next middleware, stops the chain.
	 */
	@Override
	public final void emit(K element) {
		if (hasNext()) {
			current = iterator != null ? iterator.next() : null;
			if (current != null) {
				current.handle(this, element);
			}
		} else {
			stop();
		}
	}

	@Override
	public final boolean isFinished() {
		// Also true before start, because the iterator is still null.
		return !hasNext();
	}

	@Override
	public final void stop() {
		// The null check makes a repeated stop a no-op.
		if (iterator != null) {
			iterator = null;
			this.pending.clear();
		}
	}

	@NotNull
	@Override
	public final Chain<K> appendCallback(@NotNull Function1<? super K,Unit> callback) {
		return Chain.Defaults.fromCallback(this, callback);
	}
}
