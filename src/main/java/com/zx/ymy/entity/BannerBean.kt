/*
 * Banner entry with a video flag and two mutable URL strings, compared by identity, not value.
 */
package com.zx.ymy.entity

class BannerBean(var isVideo:Boolean,var vUrl:String,var iUrl:String)
