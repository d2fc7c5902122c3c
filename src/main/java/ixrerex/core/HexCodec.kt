package ixrerex.core

/**
 * HexCodec offers hex decoding.
 */
object HexCodec {
  /**
   * Translates a hexadecimal string to a byte array.
   */
  fun hexToBytes(hex: String): ByteArray {
    // An odd trailing character is ignored; invalid hex digits give -1 from Character.digit and
    // corrupt the byte.
    val length = hex.length / 2
    val data = ByteArray(length)
    var i = 0
    var j = 0
    while (i < length) {
      data[i] = ((Character.digit(hex[j], 16) shl 4) + Character.digit(hex[j + 1], 16)).toByte()
      i++
      j += 2
    }
    return data
  }
}
