/*
 * Exposes buffer a as an OutputStream: both write forms append to the buffer, and flush and close
 * do nothing.
 */
package d;

import java.io.OutputStream;

final class d$1 extends OutputStream {

	@Override
	public final void close() {
	}

	@Override
	public final void flush() {
	}

	@Override
	public final String toString() {
		return (new StringBuilder()).append(a).append(".outputStream()").toString();
	}

	@Override
	public final void write(int b) {
		// Only the low 8 bits of the int are kept.
		a.writeByte((byte) b);
	}

	@Override
	public final void write(byte data[], int offset, int byteCount) {
		a.write(data, offset, byteCount);
	}

	d$1(d_2 buffer) {
		super();
		a = buffer;
	}

	final d_2 a;
}
