/*
 * Stand-in for the game's native engine (the library that Native.java loads). The real engine is
 * not available here; this one only lets the Java side run: it keeps the screen buffer, the last
 * touch and the last charge result, paints a small square where the screen was last pressed, and
 * prints one line per call through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

#define FRAME_WIDTH  800   /* the game's screen bitmap is always 800x480 */
#define FRAME_HEIGHT 480
#define SQUARE       16
#define SQUARE_COLOR 0xF800 /* RGB_565 red */

static jshortArray screen;
static int screen_width, screen_height;
static int last_type, last_x, last_y;
static int pressed, press_x, press_y;
static int charge_result = -1;
static long ticks;

static void say(JNIEnv *env, const char *format, ...)
{
    char line[128];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_zentelin_zrpgktfree1_Native_startCletN(JNIEnv *env, jobject self,
        jshortArray screenbuf, jbyteArray netBuffer, jint width, jint height)
{
    if (screen != NULL)
        (*env)->DeleteGlobalRef(env, screen);
    screen = (*env)->NewGlobalRef(env, screenbuf);
    screen_width = width;
    screen_height = height;
    pressed = 0;
    ticks = 0;
    say(env, "engine: start %dx%d", width, height);
}

JNIEXPORT void JNICALL Java_com_zentelin_zrpgktfree1_Native_handleCletEventN(JNIEnv *env, jobject self,
        jbyte type, jint x, jint y)
{
    last_type = type;
    last_x = x;
    last_y = y;
    if (type == 23) {
        pressed = 1;
        press_x = x;
        press_y = y;
    }
    say(env, "engine: event %d %d %d", type, x, y);
}

JNIEXPORT void JNICALL Java_com_zentelin_zrpgktfree1_Native_timerCallbackN(JNIEnv *env, jobject self)
{
    ticks++;
    if (screen != NULL && pressed) {
        jsize length = (*env)->GetArrayLength(env, screen);
        jshort *pixels = (*env)->GetShortArrayElements(env, screen, NULL);
        for (int y = press_y - SQUARE / 2; y < press_y + SQUARE / 2; y++) {
            for (int x = press_x - SQUARE / 2; x < press_x + SQUARE / 2; x++) {
                int index = y * FRAME_WIDTH + x;
                if (x >= 0 && x < FRAME_WIDTH && y >= 0 && y < FRAME_HEIGHT && index < length)
                    pixels[index] = (jshort) SQUARE_COLOR;
            }
        }
        (*env)->ReleaseShortArrayElements(env, screen, pixels, 0);
    }
    say(env, "engine: tick %ld", ticks);
}

JNIEXPORT void JNICALL Java_com_zentelin_zrpgktfree1_Native_chargeN(JNIEnv *env, jobject self, jint result)
{
    charge_result = result;
    say(env, "engine: charge %d", result);
}

JNIEXPORT jint JNICALL Java_com_zentelin_zrpgktfree1_Native_soundVolCheckN(JNIEnv *env, jobject self)
{
    say(env, "engine: soundVolCheck 1");
    return 1;
}
