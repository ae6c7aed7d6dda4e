package com.zx.ymy.entity

/**
 * 平台权益实体类
 */
data class RightsShopData(val banner : List<RightsBannerItem>,
                          val hotel : List<RightsShopDataItem>,
                          val tour : List<RightsShopDataItem>,
                          val life : List<RightsShopDataItem>)
