/*
 * Exposes buffer a as an InputStream whose reads consume the buffer's bytes. close does nothing.
 */
package d;

import java.io.InputStream;

final class d$2 extends InputStream {

	@Override
	public final int available() {
		// The size a.b is capped at Integer.MAX_VALUE so that it fits in an int.
		return (int) Math.min(a.b, 0x7fffffffL);
	}

	@Override
	public final void close() {
	}

	@Override
	public final int read() {
		// Returns -1 when the buffer is empty. Masking with 0xff turns the signed byte into a
		// value from 0 to 255.
		return a.b <= 0L ? -1 : a.readByte() & 0xff;
	}

	@Override
	public final int read(byte data[], int offset, int byteCount) {
		return a.read(data, offset, byteCount);
	}

	@Override
	public final String toString() {
		return (new StringBuilder()).append(a).append(".inputStream()").toString();
	}

	d$2(d_2 buffer) {
		super();
		a = buffer;
	}

	final d_2 a;
}
