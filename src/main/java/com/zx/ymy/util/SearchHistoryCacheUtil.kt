/*
 * Keeps one recent-search list per type in the "search_history" preferences file, as a JSON string
 * array under "history_" plus the type, e.g. "history_2". history decodes a fresh copy on each
 * read, so editing it saves nothing; addHistory and clearHistory are the only writes.
 */
package com.zx.ymy.util

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 搜索历史(最新的在前,最多10条),type区分不同的历史:
 * 1 问答搜索、2 首页搜索、3 城市选择的城市名、4 城市选择的城市编码
 */
class SearchHistoryCacheUtil(private val type: Int) {

    private val sp = SPUtils.getInstance("search_history")

    val history: MutableList<String>
        get() {
            val json = sp.getString(KEY + type, "")
            if (json.isEmpty()) {
                return ArrayList()
            }
            return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        }

    /**
     * 添加到最前面,已有的同一条移到最前面
     * @return 是否添加成功
     */
    fun addHistory(keyword: String?): Boolean {
        if (keyword.isNullOrBlank()) {
            return false
        }
        val list = history
        // Removing first turns a repeated keyword into a move to the front; with ten stored, a new
        // one drops the oldest. Keywords are compared untrimmed.
        list.remove(keyword)
        list.add(0, keyword)
        while (list.size > MAX_SIZE) {
            list.removeAt(list.size - 1)
        }
        sp.put(KEY + type, Gson().toJson(list))
        return true
    }

    fun clearHistory() {
        sp.remove(KEY + type)
    }

    companion object {
        private const val KEY = "history_"
        private const val MAX_SIZE = 10
    }
}
