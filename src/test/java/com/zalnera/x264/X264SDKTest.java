package com.zalnera.x264;

public class X264SDKTest {
	public void testEncode() {
		long id = X264SDK.x264Create((pts, buffer, size, dts, flag) -> {});
		X264SDK.x264SetCconfig(id, "width", 32);
		assert X264SDK.x264Open(id) < 0;
		X264SDK.x264SetCconfig(id, "height", 32);
		X264SDK.x264SetCconfig(id, "csp", X264SDK.X264_JNI_CSP_NV21);
		assert X264SDK.x264Open(id) == 0;
		X264SDK.x264Destory(id);
	}
}
