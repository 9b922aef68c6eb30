/*
 * A Parcelable id and value pair of ints, both defaulting to 0.
 */
package com.dordeno.vivacut.router.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EffectPropertyData(
    var id: Int = 0,
    var value: Int = 0
) : Parcelable
