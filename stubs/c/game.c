/*
 * Stand-in for the game core libgame.so (cocos2d-x engine and game logic), which is not part of this project.
 * Each native function that the Java side declares prints its name and arguments, so a run shows what reached
 * the engine; the calls are also kept, and Cocos2dxActivity.nativeEngineCalls() hands them over (and forgets them).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

static char calls[65536];
static size_t used;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void reached(const char *line)
{
	printf("[engine] %s\n", line);
	fflush(stdout);
	pthread_mutex_lock(&lock);
	size_t n = strlen(line);
	if (used + n + 2 < sizeof(calls)) {
		memcpy(calls + used, line, n);
		used += n;
		calls[used++] = '\n';
		calls[used] = 0;
	}
	pthread_mutex_unlock(&lock);
}

static void reached_string(JNIEnv *env, const char *name, jstring value)
{
	char line[4096];
	const char *s = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	snprintf(line, sizeof(line), "%s(%s)", name, s ? s : "null");
	if (s)
		(*env)->ReleaseStringUTFChars(env, value, s);
	reached(line);
}

static void reached_long(const char *name, jlong value)
{
	char line[256];
	snprintf(line, sizeof(line), "%s(%lld)", name, (long long) value);
	reached(line);
}

JNIEXPORT jboolean JNICALL Java_com_sg_melvono_devil_killdevils_getIsPayed(JNIEnv *env, jclass cls)
{
	reached("getIsPayed()");
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_sg_melvono_devil_killdevils_CgetLoadingInvite(JNIEnv *env, jclass cls, jstring contacts)
{
	reached_string(env, "CgetLoadingInvite", contacts);
	return 0;
}

JNIEXPORT void JNICALL Java_com_sg_melvono_devil_killdevils_CgetFestivalGiftSuccess(JNIEnv *env, jclass cls)
{
	reached("CgetFestivalGiftSuccess()");
}

JNIEXPORT void JNICALL Java_com_sg_melvono_devil_killdevils_CgiveGiftSuccess(JNIEnv *env, jclass cls)
{
	reached("CgiveGiftSuccess()");
}

JNIEXPORT void JNICALL Java_com_sg_melvono_devil_killdevils_CcallBack(JNIEnv *env, jclass cls, jstring order)
{
	reached_string(env, "CcallBack", order);
}

JNIEXPORT void JNICALL Java_com_sg_melvono_devil_killdevils_giftCodeAddGold(JNIEnv *env, jclass cls, jlong gold)
{
	reached_long("giftCodeAddGold", gold);
}

JNIEXPORT void JNICALL Java_com_sg_melvono_devil_killdevils_giftCodeAddStone(JNIEnv *env, jclass cls, jlong stone)
{
	reached_long("giftCodeAddStone", stone);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeSetPaths(JNIEnv *env, jclass cls, jstring apkPath)
{
	reached_string(env, "nativeSetPaths", apkPath);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeEngineCalls(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jstring all = (*env)->NewStringUTF(env, calls);
	used = 0;
	calls[0] = 0;
	pthread_mutex_unlock(&lock);
	return all;
}
