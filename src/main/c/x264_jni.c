#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <x264.h>

#define J(type, name, ...) JNIEXPORT type JNICALL Java_com_zalnera_x264_X264SDK_##name(JNIEnv *env, jclass cls, __VA_ARGS__)
#define E ((Encoder *)(intptr_t)id)
#define SYNC_FRAME 1
#define CODEC_CONFIG 2

typedef struct {
	jobject callback;
	jmethodID invoke;
	x264_param_t param;
	x264_t *encoder;
	x264_picture_t picture;
} Encoder;

/* indexed by X264_JNI_CSP_* but NV21 */
static const int csps[] = {X264_CSP_NONE, X264_CSP_I420, X264_CSP_YV12, X264_CSP_NV12, X264_CSP_I422, X264_CSP_YV16,
	X264_CSP_NV16, X264_CSP_I444, X264_CSP_YV24, X264_CSP_BGR, X264_CSP_BGRA, X264_CSP_RGB};

J(jlong, x264Create, jobject callback) {
	Encoder *e = calloc(1, sizeof(Encoder));
	e->callback = (*env)->NewGlobalRef(env, callback);
	e->invoke = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "invoke", "(JLjava/nio/ByteBuffer;IJI)V");
	x264_param_default_preset(&e->param, "veryfast", "zerolatency");
	return (intptr_t)e;
}

J(void, x264SetCconfig, jlong id, jstring name, jint value) {
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	char text[12];
	if (!strcmp(n, "width"))
		E->param.i_width = value;
	else if (!strcmp(n, "height"))
		E->param.i_height = value;
	else if (!strcmp(n, "csp"))
		E->param.i_csp = value == 0x31 ? X264_CSP_NV21 : value >= 0 && value < 12 ? csps[value] : X264_CSP_NONE;
	else {
		sprintf(text, "%d", value);
		x264_param_parse(&E->param, n, text);
	}
	(*env)->ReleaseStringUTFChars(env, name, n);
}

J(jlong, x264Open, jlong id) {
	E->encoder = x264_encoder_open(&E->param);
	return !E->encoder ? -1 : x264_picture_alloc(&E->picture, E->param.i_csp, E->param.i_width, E->param.i_height);
}

static void deliver(JNIEnv *env, Encoder *e, x264_nal_t *nal, int size, jlong pts, jlong dts, jint flag) {
	(*env)->CallVoidMethod(env, e->callback, e->invoke, pts, (*env)->NewDirectByteBuffer(env, nal->p_payload, size), size, dts, flag);
}

J(void, x264GetConfigData, jlong id) {
	x264_nal_t *nal;
	int count, size = x264_encoder_headers(E->encoder, &nal, &count);
	deliver(env, E, nal, size, 0, 0, CODEC_CONFIG);
}

J(jlong, x264Encode, jlong id, jobject data, jint flag, jlong pts) {
	x264_picture_t in = E->picture, out;
	uint8_t *base = (*env)->GetDirectBufferAddress(env, data);
	x264_nal_t *nal;
	int count, i, size;
	for (i = 0; i < in.img.i_plane; i++)
		in.img.plane[i] = base + (in.img.plane[i] - E->picture.img.plane[0]);
	in.i_pts = pts;
	in.i_type = flag & SYNC_FRAME ? X264_TYPE_IDR : X264_TYPE_AUTO;
	size = x264_encoder_encode(E->encoder, &nal, &count, &in, &out);
	if (size > 0)
		deliver(env, E, nal, size, out.i_pts, out.i_dts,
			(out.b_keyframe ? SYNC_FRAME : 0) | (nal->i_type == NAL_SPS ? CODEC_CONFIG : 0));
	return size;
}

J(void, x264Update, jlong id) {
	x264_encoder_reconfig(E->encoder, &E->param);
}

J(void, x264Close, jlong id) {
	if (E->encoder) {
		x264_encoder_close(E->encoder);
		x264_picture_clean(&E->picture);
		E->encoder = NULL;
	}
}

J(void, x264Destory, jlong id) {
	Java_com_zalnera_x264_X264SDK_x264Close(env, cls, id);
	(*env)->DeleteGlobalRef(env, E->callback);
	free(E);
}
