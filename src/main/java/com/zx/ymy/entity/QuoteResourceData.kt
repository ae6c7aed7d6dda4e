package com.zx.ymy.entity

class QuoteResourceData{
    var item_id: String? = "" //材料id
    var quantity1: String? = "" //数量
    var profit: String? = ""  //利润
    var is_deficit: String? = "" //是否亏本交易
    var price: String? = "" //报价
    var remark: String? = "" //报价依据
    /**
     * Child defaults to null rather than an empty list, so callers must check it before iterating.
     */
    var child: MutableList<QuoteResourceChildData>? = null
}
