/*
 * Shared stateless RxJava consumer that routes each emitted Throwable to
 * EditorPlayerController.ignoreError. A non-Throwable item fails the cast, and any exception from
 * the handler is rethrown unwrapped.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Consumer;

class PlayerErrorRelay implements Consumer {

	public static final PlayerErrorRelay INSTANCE = new PlayerErrorRelay();


	public PlayerErrorRelay() {
	}

	@Override
	public void accept(Object o) {
		try {
			EditorPlayerController.ignoreError((Throwable) o);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	// 原样抛出受检异常
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
