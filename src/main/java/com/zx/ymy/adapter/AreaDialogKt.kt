/*
 * Declares an empty class with no members.
 */
package com.zx.ymy.adapter

class AreaDialogKt
