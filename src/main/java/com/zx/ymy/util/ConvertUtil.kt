/*
 * Converts small integers to Chinese numerals using the digit table.
 */
package com.zx.ymy.util

/**
 * 阿拉伯数字转中文数字
 */
object ConvertUtil {

    private val numbers = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")

    /**
     * 0-99:1 -> 一,10 -> 十,12 -> 十二,25 -> 二十五;100及以上原样返回
     */
    fun getChineseFromArabic(n: Int): String {
        // Values outside 0 to 99, including negatives, fall to the last branch and come back as
        // digits, e.g. -3 gives "-3".
        return when {
            n in 0..9 -> numbers[n]
            n in 10..99 -> {
                // A tens digit of 1 is written as "十" alone, e.g. 10 gives 十 and 31 gives 三十一.
                val ten = if (n / 10 == 1) "十" else numbers[n / 10] + "十"
                if (n % 10 == 0) ten else ten + numbers[n % 10]
            }
            else -> n.toString()
        }
    }
}
