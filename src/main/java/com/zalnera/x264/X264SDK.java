package com.zalnera.x264;

import java.nio.ByteBuffer;

/**
 * The long returned by x264Create is the handle that every other native call takes as id.
 */
public class X264SDK {
	static {
		// The native library loads once, when the class initializes, so any native method called
		// before this load succeeds fails.
		System.loadLibrary("x264_jni-armandroid-r4-gcc44-mt-1.1.0");
	}
	public static interface EncoderCallback {
		/**
		 * The encoder calls this with each encoded output, passing the valid byte count as size
		 * alongside the pts and dts timestamps.
		 */
		public void invoke(long pts, ByteBuffer buffer, int size, long dts, int flag);
	}
	/**
	 * 创建编码器
	 */
	public static native long x264Create(EncoderCallback callback);

	/**
	 * 设置
	 */
	public static native void x264SetCconfig(long id, String name, int value);

	/**
	 * open编码器
	 */
	public static native long x264Open(long id);

	/**
	 * open后运行编码子线程
	 */
	public static native void x264GetConfigData(long id);

	/**
	 * 编码
	 */
	public static native long x264Encode(long id, ByteBuffer data, int flag, long pts);

	/**
	 * 关闭编码器并释放内存
	 */
	public static native void x264Close(long id);

	/**
	 * 编码器配置信息叠加，采用新配置
	 */
	public static native void x264Update(long id);

	/**
	 * 推出编码器编码子线程，释放内存，关闭socket，释放编码器上下文配置
	 */
	public static native void x264Destory(long id);

	


	public final static int X264_JNI_CSP_I420 = 0x0001;        /* yuv 4:2:0 planar */
	public final static int X264_JNI_CSP_YV12 = 0x0002;        /* yuv 4:2:0 planar */
	public final static int X264_JNI_CSP_NV12 = 0x0003;        /* yuv 4:2:0, with one y plane and one packed u+v */
	/**
	 * NV21 breaks the otherwise sequential numbering, so look up each value by name instead of
	 * deriving one from another.
	 */
	public final static int X264_JNI_CSP_NV21 = 0x0031;
	public final static int X264_JNI_CSP_I422 = 0x0004;        /* yuv 4:2:2 planar */
	public final static int X264_JNI_CSP_YV16 = 0x0005;        /* yuv 4:2:2 planar */
	public final static int X264_JNI_CSP_NV16 = 0x0006;        /* yuv 4:2:2, with one y plane and one packed u+v */
	public final static int X264_JNI_CSP_I444 = 0x0007;        /* yuv 4:4:4 planar */
	public final static int X264_JNI_CSP_YV24 = 0x0008;        /* yuv 4:4:4 planar */
	public final static int X264_JNI_CSP_BGR  = 0x0009;        /* packed bgr 24bits   */
	public final static int X264_JNI_CSP_BGRA = 0x000a;        /* packed bgr 32bits   */
	public final static int X264_JNI_CSP_RGB  = 0x000b;        /* packed rgb 24bits   */

	
	/**
	 * These flags are bit values (1 and 2), so one flag argument can carry both.
	 */
	public static final int BUFFER_FLAG_SYNC_FRAME = 1;
    public static final int BUFFER_FLAG_CODEC_CONFIG = 2;


	
}
