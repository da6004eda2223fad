/*
 * Adds no fields to the base network response, only Parcelable support generated by Parcelize.
 */
package com.baidu.netdisk.bdreader.api.response

import android.os.Parcelable

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse

import kotlinx.android.parcel.Parcelize

@Parcelize
class RemoveNovelFromShelfResponse : BaseNetResponse(), Parcelable
