/*
 * An API call whose body is a text string. prepareRequest builds the string, logs it and returns
 * its byte count, and fillRequest writes those same bytes, so prepareRequest must run first.
 */
package ixrerex.core

import com.ixrerex.commons.log.LogUtils
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.network.ApiCall
import java.io.IOException
import java.io.OutputStream

/**
 * TextApiCall which sends its request to the server as a UTF-8 text body.
 */
abstract class TextApiCall<T>(apiCallSettings: ApiCallSettings, apiCallDataModel: ApiCallDataModel<*>) :
  ApiCall<T>(apiCallSettings, apiCallDataModel) {
  private var request: String = ""

  @Throws(IOException::class)
  override fun fillRequest(outputStream: OutputStream) {
    outputStream.write(request.toByteArray())
  }

  @Throws(Exception::class)
  abstract fun getRequest(): String

  @Throws(Exception::class)
  override fun prepareRequest(): Int {
    request = getRequest()
    LogUtils.logServerRequest(this::class.java.simpleName, request)
    // toByteArray uses UTF-8 in both places, so this length matches the bytes written.
    return request.toByteArray().size
  }
}
