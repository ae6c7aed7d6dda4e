package com.zx.ymy.dialog

/**
 *提交结果 成功弹窗
 */
