/*
 * Builds middleware chains: handlers are appended in order, and toController gives the object that
 * runs them.
 */
package com.s.k;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface Chain<K> {

	@NotNull
	Chain<K> append(@NotNull Middleware<K> level);

	@NotNull
	Chain<K> appendCallback(@NotNull Function1<? super K,Unit> callback);

	@NotNull
	ChainController<K> toController();

	public static final class Defaults {

		@NotNull
		public static <K> Chain<K> fromCallback(@NotNull Chain<K> chain, @NotNull Function1<? super K, Unit> callback) {
			// This middleware never calls emit or stop, so handlers appended after it do not run
			// and the chain is left unstopped.
			Middleware<K> fromCallback = new Middleware<K>() {
				@Override
				public final void handle(@NotNull ChainController<? super K> controller, K event) {
					callback.invoke(event);
				}
			};
			return chain.append(fromCallback);
		}
	}
}
