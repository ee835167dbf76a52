/*
 * Drives the encoder through create, configure, open, encode, reconfigure and destroy, checking
 * return codes, output size and the callback flag sequence.
 */
package com.zalnera.x264;

import static com.zalnera.x264.X264SDK.*;

import java.nio.ByteBuffer;

public class X264SDKTest {
	public void testEncode() {
		StringBuilder flags = new StringBuilder();
		long id = x264Create((pts, buffer, size, dts, flag) -> flags.append(flag));
		x264SetCconfig(id, "width", 32);
		assert x264Open(id) < 0;
		x264SetCconfig(id, "height", 32);
		x264SetCconfig(id, "csp", X264_JNI_CSP_NV21);
		assert x264Open(id) == 0;
		x264GetConfigData(id);
		// NV21 at 32x32 needs 1024 luma bytes plus 512 interleaved chroma bytes, giving 1536.
		ByteBuffer frame = ByteBuffer.allocateDirect(1536);
		for (int i = 0; i < 1536; i++)
			frame.put(i, (byte) (i * i));
		x264Encode(id, frame, 0, 0);
		x264Encode(id, frame, 0, 1);
		long before = x264Encode(id, frame, BUFFER_FLAG_SYNC_FRAME, 2);
		x264SetCconfig(id, "crf", 51);
		x264Update(id);
		// After crf is raised to 51 and applied with x264Update, the value x264Encode returns for
		// the sync frame must be under half of before.
		assert x264Encode(id, frame, BUFFER_FLAG_SYNC_FRAME, 3) * 2 < before;
		assert "23033".contentEquals(flags) : flags;
		x264Destory(id);
	}
}
