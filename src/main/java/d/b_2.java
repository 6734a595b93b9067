package d;

/**
 * Daemon thread, so it never keeps the process alive.
 */
final class b_2 extends Thread {

	public b_2() {
		super("Okio Watchdog");
		setDaemon(true);
	}

	@Override
	public final void run() {
		// Waits for each expired timeout in turn and fires it.
		while (true) {
			try {
				// An interruption is swallowed and the loop restarts, so this thread never ends.
				while (true) {
					a_2 expired = a_2.a();
					if (expired != null) {
						expired.timedOut();
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
