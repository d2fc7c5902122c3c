/*
 * A null string gives an empty string; any other string is parsed as HTML in legacy mode.
 */
package ixrerex.dui

import androidx.core.text.HtmlCompat

internal fun String?.parseHtml(): CharSequence =
    takeIf { it != null }?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) } ?: ""
