package ixrerex.dui

import android.os.Build
import android.os.Bundle
import java.io.Serializable

internal object SerializableBundleUtils {
    /**
     * Reads a Serializable from the bundle, using the typed getSerializable overload on Android Tiramisu and
     * above and the untyped one below it.
     */
    fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): Serializable? {
        return when {
            // The typed overload exists from API 33 on.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                this.getSerializable(key, clazz)
            else ->
                @Suppress("DEPRECATION") this.getSerializable(key)?.let {
                    // Below API 33 a value of the wrong type gives null instead of throwing.
                    it as? Serializable
                }
        }
    }
}
