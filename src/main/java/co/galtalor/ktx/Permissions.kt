/*
 * Reports whether the app holding this context currently has the CAMERA runtime permission
 * granted.
 */
package co.galtalor.ktx

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

internal inline fun Context.hasCameraPermission() = ContextCompat.checkSelfPermission(
  this,
  Manifest.permission.CAMERA
) == PackageManager.PERMISSION_GRANTED
