package com.zx.ymy.adapter
