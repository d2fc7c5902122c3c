/*
 * Drives one quality-check row, made of a title, an icon and an optional chevron, through the four
 * looks chosen by setState. Each state setter sets the icon image, tints it, swaps the circle
 * background, colors the title, then reloads the chevron image before tinting it. Only SUCCESS
 * replaces the icon with a check mark; the other states go back to the drawable loaded from
 * defaultIcon at construction. All resources are resolved through the title view's context.
 */
package co.galtalor.sdk.presentation.document.camera.views

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import co.galtalor.toolkit.R

/**
 * defaultIcon is a drawable resource id that is loaded once. When imageViewChevron is null, every
 * chevron step is skipped.
 */
class QualityChecksController(
    private val textViewTitle: TextView,
    private val imageViewIcon: ImageView,
    defaultIcon: Int,
    private val imageViewChevron: ImageView?
) {

    /**
     * DISABLED uses grey, ENABLED the warning color, READY the primary color and SUCCESS green.
     * The chevron is the one exception: it is tinted white for ENABLED.
     */
    enum class State {
        DISABLED, ENABLED, READY, SUCCESS
    }

    /**
     * Held in a val, so every non-success state shows this same Drawable instance, and each state
     * change retints it in place.
     */
    private val defaultDrawable: Drawable? = AppCompatResources.getDrawable(textViewTitle.context, defaultIcon)

    /**
     * A null state falls to else and is shown as DISABLED.
     */
    fun setState(state: State?) {
        when (state) {
            State.ENABLED -> setAssetsStateEnabled()
            State.READY -> setAssetsStateReady()
            State.SUCCESS -> setAssetsStateSuccess()
            State.DISABLED -> setAssetsStateDisabled()
            else -> setAssetsStateDisabled()
        }
    }

    /**
     * Reads chevron.drawable at call time, so it must run after setChevronDrawable for the tint to
     * land on the new image.
     */
    private fun setChevronState(state: State) {
        val chevron = imageViewChevron

        if (chevron != null) {
            when (state) {
                State.ENABLED -> {
                    // For ENABLED the chevron is tinted white, while the icon and title use the
                    // warning color.
                    tintDrawable(chevron.drawable,getColor(R.color.galtalorWhite))
                }
                State.READY -> {
                    tintDrawable(chevron.drawable,getColor(R.color.galtalorDarkPrimary))
                }
                State.SUCCESS -> {
                    tintDrawable(chevron.drawable,getColor(R.color.galtalorDarkSuccessPrimary))
                }
                State.DISABLED -> {
                    tintDrawable(chevron.drawable,getColor(R.color.galtalorDarkGrey))
                }
                else -> {}
            }
        }
    }

    private fun setAssetsStateEnabled() {
        setIconDrawable(defaultDrawable)
        setIconColor(getColor(R.color.galtalorDarkWarningPrimary))
        setIconBackgroundDrawable(getDrawable(R.drawable.galtalor_circle_stroke_solid_golden))
        setTextColor(getColor(R.color.galtalorDarkWarningPrimary))
        setChevronDrawable(getDrawable(R.drawable.galtalor_ic_chevron_right))
        setChevronState(State.ENABLED)
    }

    private fun setAssetsStateReady() {
        setIconDrawable(defaultDrawable)
        setIconColor(getColor(R.color.galtalorDarkPrimary))
        setIconBackgroundDrawable(getDrawable(R.drawable.galtalor_circle_stroke_solid_purple))
        setTextColor(getColor(R.color.galtalorDarkPrimary))
        setChevronDrawable(getDrawable(R.drawable.galtalor_ic_chevron_right))
        setChevronState(State.READY)
    }

    private fun setAssetsStateSuccess() {
        // The check-mark icon is loaded here on each call; the other states reuse defaultDrawable.
        setIconDrawable(getDrawable(R.drawable.galtalor_sdk_camera_icon_feedback_check))
        setIconColor(getColor(R.color.galtalorDarkSuccessPrimary))
        setIconBackgroundDrawable(getDrawable(R.drawable.galtalor_circle_stroke_solid_green))
        setTextColor(getColor(R.color.galtalorDarkSuccessPrimary))
        setChevronDrawable(getDrawable(R.drawable.galtalor_ic_chevron_right))
        setChevronState(State.SUCCESS)
    }

    private fun setAssetsStateDisabled() {
        setIconDrawable(defaultDrawable)
        setIconColor(getColor(R.color.galtalorDarkGrey))
        setIconBackgroundDrawable(getDrawable(R.drawable.galtalor_circle_stroke_dotted_gray))
        setTextColor(getColor(R.color.galtalorDarkGrey))
        setChevronDrawable(getDrawable(R.drawable.galtalor_ic_chevron_right))
        setChevronState(State.DISABLED)
    }

    /**
     * Tints whatever drawable the view holds at that moment, so each state setter sets the icon
     * before calling this.
     */
    private fun setIconColor(color: Int) = tintDrawable(imageViewIcon.drawable, color)

    private fun setIconDrawable(drawable: Drawable?) = imageViewIcon.setImageDrawable(drawable)

    private fun setTextColor(color: Int) = textViewTitle.setTextColor(color)

    private fun setIconBackgroundDrawable(drawable: Drawable?) {
        imageViewIcon.background = drawable
    }

    private fun setChevronDrawable(drawable: Drawable?) {
        imageViewChevron?.setImageDrawable(drawable)
    }

    /**
     * AppCompatResources also inflates vector drawables on older platform versions.
     */
    private fun getDrawable(@DrawableRes resId: Int) = AppCompatResources.getDrawable(textViewTitle.context, resId)

    /**
     * Returns a resolved color int, which is what tintDrawable and setTextColor expect, rather
     * than a resource id.
     */
    private fun getColor(@ColorRes resId: Int) = ContextCompat.getColor(textViewTitle.context, resId)

    /**
     * SRC_ATOP keeps the drawable's alpha and replaces its color, so the shape stays and only the
     * color changes. The drawable is mutated first, so other users of the same resource keep
     * their own color.
     */
    private fun tintDrawable(drawable: Drawable, @ColorInt color: Int) {
        drawable.mutate()
        DrawableCompat.setTintMode(drawable,PorterDuff.Mode.SRC_ATOP)
        DrawableCompat.setTint(drawable, color)
    }
}
