package com.prisavex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

@SuppressWarnings("deprecation")
public class AndroidMultiPartEntity extends MultipartEntity {

	/**
	 * Callback that receives a running byte count.
	 */
	public interface ProgressListener {
		void transferred(long num);
	}

	public AndroidMultiPartEntity() {
		super();
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode,
			final String boundary, final Charset charset,
			final ProgressListener listener) {
		super(mode, boundary, charset);
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The entity is written through a FilterOutputStream wrapper around the caller's stream.
		super.writeTo(new FilterOutputStream(outstream));
	}

}
