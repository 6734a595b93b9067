/*
 * Wraps a sink so that each write, flush and close runs inside the timeout b. enter is called
 * before the delegate call, and b.a is then called with true after a normal return or false after
 * a throw. An IOException from the delegate is passed through b.a(e) before it is rethrown.
 */
package d;

import java.io.IOException;

final class a$1 implements s {

	a$1(a_2 timeout, s sink) {
		b = timeout;
		a = sink;
	}

	@Override
	public final void close() throws IOException {
		b.enter();
		try {
			try {
				a.close();
			} catch (IOException e) {
				throw b.a(e);
			}
		} catch (Throwable t) {
			b.a(false);
			throw t;
		}
		b.a(true);
	}

	@Override
	public final void flush() throws IOException {
		b.enter();
		try {
			try {
				a.flush();
			} catch (IOException e) {
				throw b.a(e);
			}
		} catch (Throwable t) {
			b.a(false);
			throw t;
		}
		b.a(true);
	}

	@Override
	public final u timeout() {
		return b;
	}

	@Override
	public final String toString() {
		return "AsyncTimeout.sink(" + a + ")";
	}

	@Override
	public final void write(d_2 source, long byteCount) throws IOException {
		// Checks byteCount against the size b of the source before anything is forwarded.
		v.checkOffsetAndCount(source.b, 0L, byteCount);
		while (byteCount > 0L) {
			p head = source.a;
			long toWrite = 0L;
			// Forward the data in chunks of about 64 KiB, each under its own timeout.
			while (true) {
				if (toWrite < 65536L) {
					toWrite += (long) (source.a.c - source.a.b);
					if (toWrite < byteCount) {
						continue;
					}
					toWrite = byteCount;
				}
				// Each chunk gets its own enter and exit, so the time limit applies to every write
				// separately rather than to the whole transfer.
				b.enter();
				try {
					try {
						a.write(source, toWrite);
					} catch (IOException e) {
						throw b.a(e);
					}
				} catch (Throwable t) {
					b.a(false);
					throw t;
				}
				// The remaining count shrinks by each chunk, and the outer loop ends once all
				// requested bytes have been forwarded.
				byteCount -= toWrite;
				b.a(true);
				break;
			}
		}
	}

	final a_2 b;
	final s a;
}
