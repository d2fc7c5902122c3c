/*
 * Loads the OpenCV copy bundled with the app, then the galtalor-sdk native library, and reports
 * the outcome through the caller's success or failure lambda. The local callback object is invoked
 * directly with a status code rather than through an OpenCV Manager connection.
 */
package co.galtalor.ktx

import android.content.Context
import android.util.Log

import org.opencv.android.InstallCallbackInterface
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader

/**
 * Both lambdas are crossinline because they are called from inside the anonymous callback object,
 * not straight from the inline body.
 */
internal inline fun Context.loadOpenCV(crossinline onSuccess: () -> Unit, crossinline onFailure: (UnsatisfiedLinkError) -> Unit) {
  val openCVCallback: LoaderCallbackInterface = object : LoaderCallbackInterface {
    // Only logs, and only for a new installation. This function never calls it, since it only
    // drives onManagerConnected.
    override fun onPackageInstall(operation: Int, callback: InstallCallbackInterface) {
      if (operation == InstallCallbackInterface.NEW_INSTALLATION) {
        Log.i(this@loadOpenCV.javaClass.simpleName, "install OpenCV Manager apk")
      }
    }

    override fun onManagerConnected(status: Int) {
      when {
        status != LoaderCallbackInterface.SUCCESS -> Log.e("LOAD_SDK", "error when loading opencv")

        else -> {
          try {
            System.loadLibrary("galtalor-sdk")
            onSuccess()
          } catch (error: UnsatisfiedLinkError) {
            Log.e("LOAD_SDK", "error when loading galtalor-sdk: ${error.message}")
            onFailure(error)
          }
        }
      }
    }
  }

  when {
    // initDebug loads the OpenCV copy bundled with the app rather than going through the OpenCV
    // Manager.
    // The callback then reports whether galtalor-sdk loads.
    OpenCVLoader.initDebug() -> openCVCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
    else -> {
      // With INIT_FAILED the callback only logs. onFailure is then called here with a message-less
      // UnsatisfiedLinkError, so the caller still hears of the failure.
      openCVCallback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED)
      onFailure(UnsatisfiedLinkError())
    }
  }
}
