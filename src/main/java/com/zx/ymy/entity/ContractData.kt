package com.zx.ymy.entity

/**
 * 合同图片：url 为网络地址或本地路径；visibleDelete 为 0 时隐藏删除按钮，其他值显示。
 */
class ContractData {
    /**
     * Defaults to an empty string, never null.
     */
    var url: String = ""
    /**
     * The default of 0 keeps the delete button hidden until set.
     */
    var visibleDelete: Int = 0
}
