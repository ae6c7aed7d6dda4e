/*
 * Describes one collected item: author, cover, destination, type labels, and view, comment,
 * favorite and vote counters.
 */
package com.zx.ymy.entity

/**
 * Only voted and votes_count are var. Changing them alters the data-class equals and hashCode
 * results.
 */
data class CollectData(val author: Author,
                       val comments_count: Int,
                       val cover_image: String,
                       val created_at: String,
                       val destination: String,
                       val destination_code: Int,
                       val favorites_count: Int,
                       val id: Int,
                       val is_hot: Int,
                       val title: String,
                       val type: Int,
                       val type_zh: String,
                       val views: Int,
                       var voted: Int,
                       var votes_count: Int)
