/*
 * Multipart HTTP entity that reports upload progress: writeTo wraps the output stream so every
 * byte written passes through a counter, and the running total goes to the optional
 * ProgressListener.
 */
package com.prisavex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

@SuppressWarnings("deprecation")
public class AndroidMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private ProgressListener listener;

	public AndroidMultiPartEntity() {
		super();
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode,
			final String boundary, final Charset charset,
			final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The entity is written through a FilterOutputStream wrapper around the caller's stream,
		// which reports the running byte count to the listener.
		super.writeTo(new FilterOutputStream(outstream) {
			// Starts from zero on each writeTo call and is cumulative: writes of 4096 and then
			// 1000 bytes report 4096, then 5096.
			private long transferred = 0;

			// Overridden so a block goes out in one call; FilterOutputStream's own version writes
			// it byte by byte through write(int).
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				report(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				report(1);
			}

			private void report(int count) {
				transferred += count;
				if (listener != null)
					listener.transferred(transferred);
			}
		});
	}

}
