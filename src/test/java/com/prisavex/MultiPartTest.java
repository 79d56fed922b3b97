/*
 * Checks that AndroidMultiPartEntity writes the whole body while calling its progress listener.
 * One string part is written to a byte buffer and must appear with its name and value. The
 * listener must be called more than once, and its last count must equal the total bytes written.
 */
package com.prisavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiPartTest {

	/** The body is written whole and the listener hears the running byte count. */
	@SuppressWarnings("deprecation")
	@Test
	public void writeToReportsTheBytesWritten() throws Exception {
		final List<Long> counts = new ArrayList<Long>();
		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				new AndroidMultiPartEntity.ProgressListener() {
					public void transferred(long num) {
						counts.add(num);
					}
				});
		entity.addPart("userId", new StringBody("u42"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		assertTrue(out.toString().contains("name=\"userId\""));
		assertTrue(out.toString().contains("u42"));
		assertTrue(counts.size() > 1);
		// The last count equals the buffer size, so each call reports a running total, not the
		// size of one chunk.
		assertEquals(out.size(), (long) counts.get(counts.size() - 1));
	}
}
