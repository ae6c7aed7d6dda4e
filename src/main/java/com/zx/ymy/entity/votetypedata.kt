/*
 * Pairs a values string and a title with an integer status as a data class.
 */
package com.zx.ymy.entity

data class votetypedata(var values:String, var title:String, var status:Int)
