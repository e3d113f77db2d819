// Stand-in for the host app's WebViewService: only its logUtil, which writes to android.util.Log.
package com.bytedance.ttgame.module.webview

import android.util.Log

object WebViewService {
    val logUtil: LogUtil? = LogUtil()

    class LogUtil {
        fun d(tag: String, msg: String) = Log.d(tag, msg)
        fun i(tag: String, msg: String) = Log.i(tag, msg)
    }
}
