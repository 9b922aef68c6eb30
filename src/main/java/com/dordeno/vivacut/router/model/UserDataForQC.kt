package com.dordeno.vivacut.router.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/*
* 保存相关业务数据
* @param cropRatioMode 视频裁剪值
* */
@Parcelize
data class UserDataForQC(val cropRatioMode: Int = -1,
                         val curveMode: Int = 0,
                         val curveScale: Float = 1f
) :
    Parcelable
