package com.dalronor.smartspaces.sdk.model

import android.os.Parcelable

/**
 * Something UnitController.openLiveData can open.
 */
interface Openable : Parcelable
