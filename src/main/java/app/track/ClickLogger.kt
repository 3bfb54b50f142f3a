/*
 * Reports click, play and search analytics events. Button names are resolved through a context
 * whose configuration is set to Locale.ROOT, so resource labels come from the default resources
 * and not the device language. A click name comes from the explicit btnName, then from an Int
 * resource id in the view's tag, then from TextView text. If none of these applies, the name is
 * "Unknown", except in debug builds, where that case throws.
 */
package app.track

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import android.view.View
import android.widget.TextView
import app.core.base.AppContext
import java.util.Locale

/**
 * 按钮点击记录。
 * 按钮名用默认（ROOT）语言的资源解析后上报。
 */
object ClickLogger {
    var label: String? = null

    private val localeContext: Context by lazy {
        val locale = Locale.ROOT
        val config = Configuration()
        // LocaleList is used on API 24 and above. Older versions set the single locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            config.locale = locale
        }
        AppContext.get().createConfigurationContext(config)
    }

    val whitespaceRegex by lazy { Regex("\\s+") }

    @JvmStatic
    fun localeString(resId: Int?): String? {
        if (resId != null) {
            return localeContext.getString(resId)
        }
        return null
    }

    //点击上报
    @JvmStatic
    @JvmOverloads
    fun logClick(button:Any,btnName: CharSequence? = null, data: Bundle = Bundle()) {
        // An empty btnName is not null, so it yields "Click " instead of falling back to the view.
        val content = btnName?.toString() ?: resolveButtonName(button) ?: "Unknown"
        // Only the first character changes. For example, "save file" becomes "Click Save file".
        val normalized = content.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
        val name = "Click $normalized"
        Log.d("FA-SVC", "点击事件：$name")
        Analytics.logEvent(
            name,
            data
        )
    }

    @JvmStatic
    fun logPlay(from: String) {
        Analytics.logEvent("Play From $from")
    }

    fun logSearch(from: String) {
        Analytics.logEvent("Search From $from")
    }

    private fun resolveButtonName(button: Any): String? {
        // An Int tag takes precedence over a TextView's visible text.
        val tagId = (button as? View)?.tag as? Int
        if (tagId != null) {
            return localeString(tagId)
        }
        return when (button) {
            is TextView -> button.text.toString()
            else -> {
                if (AppContext.isDebug()) throw RuntimeException("分析数据必须设置内容")
                "Unknown"
            }
        }
    }
}
