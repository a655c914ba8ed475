/*
 * dalrodex_pubkit: the library's native reporter.
 *
 * Keeps the files paths and the reporter id that DalrodexStartup hands it, and reports the launch,
 * each resume and pause (DalrodexActivityLifeCycle) and each purchase step (AutomatedEventLoger).
 * Each report is one line, "track:/game_<reporterId>/<event>/<name>=<value>/...", handed to the
 * remote log through the static com.norrolio.logger.RemoteLogger.log(2, "Dalrodex-Report", line).
 * A null string is written as "null".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define REPORT_LOG_LEVEL 2
#define REPORT_TAG "Dalrodex-Report"

static char *sReporterId = NULL;
static char *sPublicFilesPath = NULL;
static char *sPrivateFilesPath = NULL;

/* One Java string as modified UTF-8; release with release_chars. */
static const char *get_chars(JNIEnv *env, jstring str)
{
	if (str == NULL) {
		return "null";
	}
	return (*env)->GetStringUTFChars(env, str, NULL);
}

static void release_chars(JNIEnv *env, jstring str, const char *chars)
{
	if (str != NULL) {
		(*env)->ReleaseStringUTFChars(env, str, chars);
	}
}

/* Replaces *target with a copy of the Java string (NULL for null). */
static void keep_string(JNIEnv *env, jstring str, char **target)
{
	free(*target);
	*target = NULL;
	if (str != NULL) {
		const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
		*target = strdup(chars);
		(*env)->ReleaseStringUTFChars(env, str, chars);
	}
}

/*
 * Formats "track:/game_<reporterId>/" followed by the event, and hands the line to
 * RemoteLogger.log. An exception thrown there is left pending for the Java caller.
 */
static void report(JNIEnv *env, const char *fmt, ...)
{
	const char *reporterId = sReporterId != NULL ? sReporterId : "null";
	va_list args;

	va_start(args, fmt);
	int eventLen = vsnprintf(NULL, 0, fmt, args);
	va_end(args);
	if (eventLen < 0) {
		return;
	}
	int prefixLen = snprintf(NULL, 0, "track:/game_%s/", reporterId);

	char *line = malloc((size_t) prefixLen + (size_t) eventLen + 1);
	if (line == NULL) {
		return;
	}
	snprintf(line, (size_t) prefixLen + 1, "track:/game_%s/", reporterId);
	va_start(args, fmt);
	vsnprintf(line + prefixLen, (size_t) eventLen + 1, fmt, args);
	va_end(args);

	jclass remoteLogger = (*env)->FindClass(env, "com/norrolio/logger/RemoteLogger");
	if (remoteLogger != NULL) {
		jmethodID log = (*env)->GetStaticMethodID(env, remoteLogger, "log", "(ILjava/lang/String;Ljava/lang/String;)V");
		if (log != NULL) {
			jstring tag = (*env)->NewStringUTF(env, REPORT_TAG);
			jstring message = (*env)->NewStringUTF(env, line);
			if (tag != NULL && message != NULL) {
				(*env)->CallStaticVoidMethod(env, remoteLogger, log, (jint) REPORT_LOG_LEVEL, tag, message);
			}
		}
	}
	free(line);
}

/*
 * com.dalrodex.playscapeapp.DalrodexStartup
 */

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_initReport(JNIEnv *env, jobject thiz, jstring reporterId)
{
	keep_string(env, reporterId, &sReporterId);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_setPublicFilesPath(JNIEnv *env, jobject thiz, jstring publicFilesPath)
{
	keep_string(env, publicFilesPath, &sPublicFilesPath);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_setPrivateFilesPath(JNIEnv *env, jobject thiz, jstring privateFilesPath)
{
	keep_string(env, privateFilesPath, &sPrivateFilesPath);
}

/*
 * com.dalrodex.publishingkit.DalrodexActivityLifeCycle
 */

JNIEXPORT void JNICALL Java_com_dalrodex_publishingkit_DalrodexActivityLifeCycle_launchReporter_1onCreate(JNIEnv *env, jobject thiz, jstring referrer)
{
	const char *referrerChars = get_chars(env, referrer);
	report(env, "Launch/referrer=%s", referrerChars);
	release_chars(env, referrer, referrerChars);
}

JNIEXPORT void JNICALL Java_com_dalrodex_publishingkit_DalrodexActivityLifeCycle_launchReporter_1onResume(JNIEnv *env, jobject thiz)
{
	report(env, "Resume");
}

JNIEXPORT void JNICALL Java_com_dalrodex_publishingkit_DalrodexActivityLifeCycle_launchReporter_1onPause(JNIEnv *env, jobject thiz)
{
	report(env, "Pause");
}

/*
 * com.dalrodex.playscapeapp.AutomatedEventLoger
 */

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseStarted(JNIEnv *env, jobject thiz, jstring productId)
{
	const char *productIdChars = get_chars(env, productId);
	report(env, "Purchase/Started/productId=%s", productIdChars);
	release_chars(env, productId, productIdChars);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseSuccess(JNIEnv *env, jobject thiz, jstring productId,
		jdouble price, jstring currency, jlong currencyTimestamp, jstring orderId)
{
	/* The price as Java writes a double (e.g. "0.99"), whatever the C locale. */
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	if (stringClass == NULL) {
		return;
	}
	jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(D)Ljava/lang/String;");
	if (valueOf == NULL) {
		return;
	}
	jstring priceString = (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, price);
	if ((*env)->ExceptionCheck(env)) {
		return;
	}

	const char *productIdChars = get_chars(env, productId);
	const char *priceChars = get_chars(env, priceString);
	const char *currencyChars = get_chars(env, currency);
	const char *orderIdChars = get_chars(env, orderId);
	report(env, "Purchase/Success/productId=%s/price=%s/currency=%s/currencyTimestamp=%lld/orderId=%s",
			productIdChars, priceChars, currencyChars, (long long) currencyTimestamp, orderIdChars);
	release_chars(env, productId, productIdChars);
	release_chars(env, priceString, priceChars);
	release_chars(env, currency, currencyChars);
	release_chars(env, orderId, orderIdChars);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseCancelled(JNIEnv *env, jobject thiz, jstring productId)
{
	const char *productIdChars = get_chars(env, productId);
	report(env, "Purchase/Cancelled/productId=%s", productIdChars);
	release_chars(env, productId, productIdChars);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseFailed(JNIEnv *env, jobject thiz, jstring productId, jstring logInfo)
{
	const char *productIdChars = get_chars(env, productId);
	const char *logInfoChars = get_chars(env, logInfo);
	report(env, "Purchase/Failed/productId=%s/logInfo=%s", productIdChars, logInfoChars);
	release_chars(env, productId, productIdChars);
	release_chars(env, logInfo, logInfoChars);
}
