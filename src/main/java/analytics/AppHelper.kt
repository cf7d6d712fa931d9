/*
 * Logs Firebase Analytics events and profile-install results through one class whose constructor
 * kind picks the behaviour. Kind 8 makes both install callbacks do nothing, and any other kind
 * turns result codes into names and writes them under the "ProfileInstaller" log tag. The event
 * helpers share the companion's app object, which must be set before any of them runs; the
 * parameter and category variants build a Bundle and pass it to logEventWithBundle, which trims
 * the event name and sends it. The companion also holds a lazily created kind-0 instance and
 * static helpers for suffix-rule lookup, header filtering and runtime detection.
 */
package analytics






import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.norvenor.live.wallpapers.MyApp

import java.io.Serializable
import java.nio.charset.StandardCharsets

/**
 * Analytics events through Firebase Analytics; the constructor's kind selects behaviour, so kind 8
 * silences the profile-install callbacks.
 */
class AppHelper(@JvmField val kind: Int) {
    /**
     * Turns a profile-install result code into its name and logs it; for example resultCode 1
     * gives "RESULT_INSTALL_SUCCESS" at debug level, while kind 8 returns without logging.
     */
    fun onResultReceived(resultCode: Int, extra: Serializable?) {
        when(kind){
            8 -> {
            }

            else -> {
                val str: String

                // Each branch assigns str exactly once; codes not listed, such as 0 or 9, get an
                // empty name, and the log call below still runs with an empty message.
                when (resultCode) {
                    2 -> {
                        str = "RESULT_ALREADY_INSTALLED"
                    }

                    6 -> {
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    }

                    5 -> {
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    }

                    10 -> {
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    }

                    11 -> {
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    }

                    1 -> {
                        str = "RESULT_INSTALL_SUCCESS"
                    }

                    4 -> {
                        str = "RESULT_NOT_WRITABLE"
                    }

                    7 -> {
                        str = "RESULT_IO_EXCEPTION"
                    }

                    8 -> {
                        str = "RESULT_PARSE_EXCEPTION"
                    }

                    3 -> {
                        str = "RESULT_UNSUPPORTED_ART_VERSION"
                    }

                    else -> {
                        str = ""
                    }
                }

                // Codes 6, 7 and 8 are logged as errors with extra cast to Throwable, so for these
                // codes extra must be a Throwable or null or the cast throws ClassCastException;
                // every other code ignores extra.
                when (resultCode) {
                    6,
                    7,
                    8 -> {
                        Log.e("ProfileInstaller", str, extra as kotlin.Throwable?)
                    }
                    else -> {
                        Log.d("ProfileInstaller", str)
                    }
                }
            }
        }

    }
    /**
     * Kind 8 is silenced here just as in onResultReceived, and every other kind writes one fixed
     * debug line.
     */
    fun onDiagnosticCompressed() {
        when(kind){
            8 -> {
            }

            else -> {
                val str: String = "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
                Log.d("ProfileInstaller", str)
            }
        }

    }

    private fun noOp() {}
    private fun noOpWithObject(value: Any?) {}
    private fun noOpWithResult(code: Int, extra: Serializable?) {}

    companion object {
        /**
         * Every logEvent helper needs app set first: logEventWithBundle and logSimpleEvent throw
         * IllegalStateException while it is null and otherwise pass it to
         * FirebaseAnalytics.getInstance.
         */
        @JvmField
        var app: MyApp? = null

        @JvmField
        var instance: AppHelper? = null

        /**
         * Creates a kind-0 helper on first use; instance is checked again inside the class lock,
         * so a second thread that passed the first null check waits and then finds it already set.
         */
        @JvmStatic
        fun getInstance(): AppHelper? {
            if (instance == null) {
                synchronized(AppHelper::class.java) {
                    if (instance == null) {
                        instance = AppHelper(0)
                    }
                }
            }
            return instance
        }

        // Binary search of the newline-separated rule list for the labels starting at labelIndex.
        @JvmStatic
        fun searchSuffixRule(publicSuffixDatabaseBytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String?  {
            // low and end bound the byte range still to search; the table must hold lines sorted
            // by unsigned byte value, each ending in '\n', including the last, because the forward
            // walk below stops only at a newline.
            var end = publicSuffixDatabaseBytes.size
            var low = 0

            while (low < end) {
                // The midpoint can fall anywhere inside a line, so the enclosing line is found by
                // scanning both ways; p stops at the preceding newline, or at -1 for the first
                // line.
                val middle = (low + end) / 2
                var p = middle
                // Back up to the start of the current line.
                while (p > -1 && publicSuffixDatabaseBytes[p] != '\n'.code.toByte()) {
                    --p
                }

                val lineStart = p + 1

                // Walk forward to the end of the current line.
                var q: Int = 1
                // q starts at 1, so a rule is taken to be at least one byte long, and lineEnd ends
                // on the index of the line's terminating newline.
                var lineEnd: Int
                while (true) {
                    lineEnd = lineStart + q
                    if (publicSuffixDatabaseBytes[lineEnd] == '\n'.code.toByte()) {
                        break
                    }
                    q++
                }

                val publicSuffixLength = lineEnd - lineStart

                // The loop compares the labels from labelIndex onwards, joined by '.', byte by
                // byte and unsigned against the rule; after a label ends byteIndex is set to -1 so
                // the inserted dot step brings it back to 0 for the next label.
                var offset = labelIndex
                var expectDot = false
                var byteIndex = 0
                var j = 0
                var compareResult: Int

                // For labels ["co","uk"], labelIndex 0 and the line "co.uk", the loop matches c,
                // o, the dot, u and k, then stops on j == 5 with offset 1 and byteIndex 2.
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = 46
                        expectDot = false
                    } else {
                        labelByte = labels[offset][byteIndex].toInt() and 255
                    }

                    val b: Byte = publicSuffixDatabaseBytes[lineStart + j]

                    compareResult = labelByte - (b.toInt() and 255)
                    if (compareResult != 0) {
                        break
                    }

                    ++j
                    ++byteIndex
                    if (j == publicSuffixLength) {
                        break
                    }

                    if (labels[offset].size != byteIndex) {
                        continue
                    }
                    if (offset == labels.size - 1) {
                        break
                    }
                    ++offset
                    expectDot = true
                    byteIndex = -1
                }

                // Negative means the labels sort before this line, so end moves down to p;
                // positive moves low past lineEnd. On an equal prefix the leftover byte counts
                // decide: more label bytes searches higher, fewer searches lower, and equal
                // counts, 0 and 0 in the "co.uk" case, return the rule.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    val publicSuffixBytesLeft = publicSuffixLength - j
                    var labelBytesLeft = labels[offset].size - byteIndex
                    val size = labels.size
                    for (i in offset + 1 until size) {
                        labelBytesLeft += labels[i].size
                    }

                    if (labelBytesLeft >= publicSuffixBytesLeft) {
                        if (labelBytesLeft <= publicSuffixBytesLeft) {
                            return String(publicSuffixDatabaseBytes, lineStart, publicSuffixLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // p works as an exclusive end because it is the newline before this line; for the
                // first line p is -1, which ends the loop so the method returns null.
                end = p
            }
            return null
        }

        @JvmStatic
        fun isNotHopByHopHeader(name: String): Boolean {
            // Returns false for any of the eight listed names compared without case, so
            // "keep-alive" gives false and "Content-Type" gives true.
            return (!"Connection".equals(name, ignoreCase = true)
                    && !"Keep-Alive".equals(name, ignoreCase = true)
                    && !"Proxy-Authenticate".equals(name, ignoreCase = true)
                    && !"Proxy-Authorization".equals(name, ignoreCase = true)
                    && !"TE".equals(name, ignoreCase = true)
                    && !"Trailers".equals(name, ignoreCase = true)
                    && !"Transfer-Encoding".equals(name, ignoreCase = true)
                    && !"Upgrade".equals(name, ignoreCase = true))
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            // A missing property gives null, which never equals "Dalvik", so the result is then
            // false.
            val vmName = System.getProperty("java.vm.name")
            return "Dalvik" == vmName
        }

        @JvmStatic
        fun logEventWithBundle(bundle: Bundle?, event: String) {
            if (app == null) {
                throw IllegalStateException("FirebaseTracker should be initialzed first.")
            }
            // Names longer than 40 characters are cut to their first 39, and names of 40 or fewer
            // pass unchanged; a null bundle sends the event without parameters.
            val event = if (event.length > 40) event.substring(0, 39) else event
            val analytics = FirebaseAnalytics.getInstance(app!!)
            analytics.logEvent(event, bundle)
        }

        @JvmStatic
        fun logEventWithParams(event: String, key: Array<String?>?, value: Array<String?>?) {
            // key and value are parallel arrays: value is read at each index of key, so a
            // non-empty key needs a non-null value at least as long. Pairs with a null or empty
            // side are skipped, and if none remain the event goes out with a null bundle rather
            // than an empty one.
            var size = 0
            if (key != null) {
                size = key.size
            }
            var bundle: Bundle? = null
            if (size > 0) {
                val bundle2 = Bundle()
                var isParam = false
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(key!![i]) && !TextUtils.isEmpty(value!![i])) {
                        bundle2.putString(key[i], value[i])
                        isParam = true
                    }
                }
                if (isParam) {
                    bundle = bundle2
                }
            }
            logEventWithBundle(bundle, event)
        }

        @JvmStatic
        public fun logSimpleEvent(event: String) {
            // Applies the same app check and name trimming as logEventWithBundle, always with no
            // parameters.
            var event = event
            if (app == null) {
                throw IllegalStateException("FirebaseTracker should be initialzed first.")
            }
            event = if (event.length > 40) event.substring(0, 39) else event
            val analytics = FirebaseAnalytics.getInstance(app!!)
            analytics.logEvent(event, null)
        }

        @JvmStatic
        fun logEventWithCategory(event: String, category: kotlin.String?) {
            // A null or empty category sends the event bare; otherwise the category goes under the
            // single key "cate".
            var bundle: Bundle? = null
            if (!TextUtils.isEmpty(category)) {
                bundle = Bundle()
                bundle.putString("cate", category)
            }
            logEventWithBundle(bundle, event)
        }
    }
}
