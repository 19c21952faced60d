/*
 * Error sink that casts the value to Throwable and then discards it.
 */
package app.home;

import functions.Consumer;

public final class IgnoringErrorConsumer implements Consumer {

	@Override
	public final void accept(Object t) {
		final Throwable throwable = (Throwable) t;
		// the error is ignored
	}

}
