package com.zx.ymy.dialog
