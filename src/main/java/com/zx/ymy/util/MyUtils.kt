/*
 * Gathers stateless helpers used across the app: display text for empty values, prices and masked
 * phone numbers, soft keyboard show and hide, JSON array parsing, and date and countdown
 * formatting. The price helpers all end in doubleTrans(Double), and the date helpers go through
 * date2Str and strTodate, so a change to either shapes every formatted price or date. Each
 * formatting call builds its own SimpleDateFormat with Locale.CHINA and the device's default time
 * zone, so no formatter instance is shared between calls or threads.
 */
package com.zx.ymy.util

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.PhoneUtils
import com.google.gson.Gson
import com.google.gson.JsonParser

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 常用工具
 */
object MyUtils {

    /**
     * Index 0 is Sunday so that Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) minus
     * one picks the right name; getWeek and getSightCalendarCovertTime both depend on this order.
     */
    private val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * null转成""
     */
    fun NoEmptyString(s: String?): String {
        return s ?: ""
    }

    /**
     * 空内容显示"暂无"
     */
    fun EmptyToString(s: String?): String {
        return if (s.isNullOrEmpty()) "暂无" else s
    }

    /**
     * 价格显示:整数去掉".0",小数去掉末尾的0
     */
    fun doubleTrans(d: Double): String {
        // Whole values print without a decimal part, e.g. 12.0 gives "12"; other values go through
        // BigDecimal, so 12.5 gives "12.5", and toPlainString keeps results like 0.0000001 out of
        // exponent notation.
        if (d == Math.rint(d)) {
            return d.toLong().toString()
        }
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString()
    }

    /**
     * 字符串价格:能转成数字的按数字显示,否则原样返回
     */
    fun doubleTrans(s: String?): String {
        // Text that is not a number comes back unchanged and null becomes "", while "12.00"
        // becomes "12".
        val d = s?.toDoubleOrNull() ?: return NoEmptyString(s)
        return doubleTrans(d)
    }

    /**
     * 两个价格相加(避免浮点误差)
     */
    fun priceAdd(a: Double, b: Double): String {
        // BigDecimal.valueOf uses each double's shortest decimal form, so 0.1 + 0.2 sums to
        // exactly 0.3 and prints "0.3" instead of 0.30000000000000004.
        return doubleTrans(BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).toDouble())
    }

    /**
     * 0正常,1加粗(也可传Typeface.NORMAL/BOLD)
     */
    fun setTextType(tv: TextView, type: Int) {
        tv.typeface = Typeface.defaultFromStyle(type)
    }

    /**
     * 用户主页:普通用户(role为general,或中文名普通用户)进StoreClientActivity,其他角色进NewStoreHomeActivity
     */
    fun toActivityClass(role: String?): Class<out Activity> {
        // Looked up by name: the store screens depend on most of the app, which this utility
        // must not wait for.
        val name = if (role == "general" || role == "普通用户") "StoreClientActivity" else "NewStoreHomeActivity"
        // The role must match exactly, so null or any other value, including "General", opens
        // NewStoreHomeActivity; a missing class throws ClassNotFoundException and a class that is
        // not an Activity throws ClassCastException.
        return Class.forName("com.zx.ymy.ui.mine.bClient.store.$name").asSubclass(Activity::class.java)
    }

    /**
     * 138****1234
     */
    fun PhoneNumberFourCenter(mobile: String?): String {
        // Null and strings shorter than 11 characters are returned as they are (null as "");
        // otherwise characters 3 to 6 are replaced, so an 11-character number keeps its first
        // three and last four characters.
        if (mobile == null || mobile.length < 11) {
            return NoEmptyString(mobile)
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7)
    }

    /**
     * 打开拨号界面
     */
    fun callPhone(phone: String?) {
        if (!phone.isNullOrEmpty()) {
            PhoneUtils.dial(phone)
        }
    }

    /**
     * Each array element is converted separately with clazz, because T alone carries no runtime
     * type for Gson; null or empty input gives an empty list, while JSON that is not an array
     * makes asJsonArray throw.
     */
    fun <T> JsonToArrayList(json: String?, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (json.isNullOrEmpty()) {
            return list
        }
        val gson = Gson()
        for (element in JsonParser.parseString(json).asJsonArray) {
            list.add(gson.fromJson(element, clazz))
        }
        return list
    }

    fun openKeybord(edit: EditText, context: Context?) {
        // Focus comes first because the input method only shows for the focused view; a null
        // context falls back to the EditText's own.
        edit.requestFocus()
        val imm = (context ?: edit.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeybord(edit: EditText, context: Context?) {
        val imm = (context ?: edit.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    fun closeActivityKeybord(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 毫秒转 mm:ss(满1小时为 HH:mm:ss)
     */
    fun formatMillis(millis: Long): String {
        // Millis are truncated to whole seconds, e.g. 65999 gives "01:05"; the hour part appears
        // only from one hour up, so 3725000 gives "01:02:05".
        val seconds = millis / 1000
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.CHINA, "%02d:%02d", m, s)
    }

    /**
     * 倒计时:HH:mm:ss,满一天前面加"x天"
     */
    fun timeFormat(millis: Long): String {
        val seconds = millis / 1000
        // For example 90061000 ms is 90061 s, one full day plus 3661 s, giving "1天01:01:01"; under
        // a day only the HH:mm:ss part is returned.
        val d = seconds / 86400
        val time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
        return if (d > 0) "${d}天$time" else time
    }

    /**
     * 毫秒转 yyyy-MM-dd
     */
    fun timesday(millis: Long): String {
        return date2Str(Date(millis), "yyyy-MM-dd")
    }

    /**
     * yyyy-MM-dd 转 "yyyy-MM-dd  周X"
     */
    fun FormatTime2(date: String?): String {
        return "${NoEmptyString(date)}  ${getWeek(date)}"
    }

    /**
     * yyyy-MM-dd 是星期几(周X),日期不对返回""
     */
    fun getWeek(date: String?): String {
        val d = strTodate(date) ?: return ""
        val c = Calendar.getInstance()
        c.time = d
        return weekNames[c.get(Calendar.DAY_OF_WEEK) - 1]
    }

    fun dateToString(date: Date?, pattern: String): String {
        return date2Str(date, pattern)
    }

    fun date2Str(date: Date?, pattern: String): String {
        if (date == null) {
            return ""
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(date)
    }

    /**
     * yyyy-MM-dd 转 Date,格式不对返回null
     */
    fun strTodate(s: String?): Date? {
        if (s.isNullOrEmpty()) {
            return null
        }
        return try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into the next, and parse(String) reads only a leading match, so trailing text such
            // as a time is ignored; text that does not begin with a date in this form gives null.
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s)
        } catch (e: Exception) {
            null
        }
    }

    fun longToDate(millis: Long): Date {
        return Date(millis)
    }

    /**
     * 今天已经过去的秒数
     */
    fun dayOverTime(): Long {
        val c = Calendar.getInstance()
        // Counts from local midnight in the default time zone, e.g. 10:30:15 gives 36000 + 1800 +
        // 15 = 37815.
        return (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)).toLong()
    }

    /**
     * 今天之后第offset天(0为今天)
     */
    fun getNextDay(offset: Int): Date {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, offset)
        return c.time
    }

    /**
     * date之后第days天
     */
    fun getLaterDay(days: Int, from: Date?): Date {
        val c = Calendar.getInstance()
        if (from != null) {
            c.time = from
        }
        c.add(Calendar.DATE, days)
        return c.time
    }

    /**
     * 门票日历的日期文字:今天/明天/后天/周X + MM-dd
     */
    fun getSightCalendarCovertTime(date: Date, i: Int): String {
        // i is the date's offset from today and is not checked against date, so callers must pass
        // matching values; from 3 on the label is date's own weekday.
        val day = when (i) {
            0 -> "今天"
            1 -> "明天"
            2 -> "后天"
            else -> {
                val c = Calendar.getInstance()
                c.time = date
                weekNames[c.get(Calendar.DAY_OF_WEEK) - 1]
            }
        }
        return day + " " + date2Str(date, "MM-dd")
    }

    /**
     * 创建时间(yyyy-MM-dd HH:mm:ss)转成 刚刚/x分钟前/x小时前/原日期
     */
    fun getCovertTime(createdAt: String?): String? {
        if (createdAt.isNullOrEmpty()) {
            return createdAt
        }
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(createdAt)
        } catch (e: Exception) {
            null
        } ?: return createdAt
        // A time in the future gives a negative count and so "刚刚"; 125 minutes gives "2小时前", and
        // from 1440 minutes on the original string is shown.
        val minutes = (System.currentTimeMillis() - date.time) / 60000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            else -> createdAt
        }
    }
}
