/*
 * Wraps a source so each read runs under the timeout b: enter is called before the delegate read,
 * then b.a(true) after a normal return or b.a(false) after a throw. An IOException is passed
 * through b.a(e) before it is rethrown.
 */
package d;

import java.io.IOException;

final class a$2 implements t {

	a$2(a_2 timeout, t source) {
		b = timeout;
		a = source;
	}

	@Override
	public final void close() throws IOException {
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
	public final long read(d_2 sink, long byteCount) throws IOException {
		b.enter();
		long read;
		try {
			try {
				read = a.read(sink, byteCount);
			} catch (IOException e) {
				throw b.a(e);
			}
		} catch (Throwable t) {
			b.a(false);
			throw t;
		}
		b.a(true);
		return read;
	}

	@Override
	public final u timeout() {
		return b;
	}

	@Override
	public final String toString() {
		return "AsyncTimeout.source(" + a + ")";
	}

	final a_2 b;
	final t a;
}
