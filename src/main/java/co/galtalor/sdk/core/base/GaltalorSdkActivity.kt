/*
 * Provides the root activity for SDK screens. Each resume logs a screen-view event under the
 * simple class name. Each launch for result also stores its request code in the intent, so the
 * started screen can read it.
 */
package co.galtalor.sdk.core.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import co.galtalor.sdk.metrics.events.GaltalorEventsManager

open class GaltalorSdkActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // Subclasses are logged under their own simple class name, since javaClass is the runtime
        // class.
        GaltalorEventsManager.registerScreenViewEvent(javaClass.simpleName)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The extra is added before the launch, so the started activity receives it under the key
        // "requestCode".
        intent.putExtra("requestCode", requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    open fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
}
