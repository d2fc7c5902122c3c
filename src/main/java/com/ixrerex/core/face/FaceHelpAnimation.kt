/*
 * Drives a looping MotionLayout help animation that shows a face appearing, aligning and being
 * accepted, with its pieces tinted from a themed foreground colour. configure must run first: it
 * binds the image views found in the container, and until then start, stop and pause do nothing.
 * start sets this object as the transition listener, sets the first transition and plays it 50 ms
 * later on the main thread. After that, each completed transition advances the FLOW_STATE and
 * begins the next, looping back to the start constraint set. GPA mode adds a flash step, while
 * stop resets the layout to its start state and destroy also drops every view reference.
 */
package com.ixrerex.core.face

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ixrerex.core.MobileContext
import com.ixrerex.core.R
import javax.security.auth.Destroyable

internal class FaceHelpAnimation(var context: MobileContext) :
    MotionLayout.TransitionListener,
    Destroyable {

    /**
     * Resolved once at construction; values are read through CustomizationColorReader, and
     * applyCustomizations looks up the foreground attribute here.
     */
    private val customizations = loadCustomizations(context)

    private var faceImage: ImageView? = null
    private var faceOvalMask: ImageView? = null

    private var checkmark: ImageView? = null
    private var checkmarkCircle: ImageView? = null

    private var crosshairTopLeft: ImageView? = null
    private var crosshairTopRight: ImageView? = null
    private var crosshairBottomLeft: ImageView? = null
    private var crosshairBottomRight: ImageView? = null

    private var progressLane: ImageView? = null
    private var progressBar: ImageView? = null

    private var animationContainer: MotionLayout? = null
    /**
     * Set only by configure and never cleared, so after destroy, start and stop still pass this
     * check but find the container reference null.
     */
    private var configured = false
    /**
     * Besides gating the loop, this is what isDestroyed reports, inverted.
     */
    private var running = false
    /**
     * Names the step whose transition is currently set on the container; stop and beginAnimation
     * treat IDLE as the rest state.
     */
    private var state = FLOW_STATE.IDLE

    private var gpaMode = false

    @Synchronized
    fun configure(animationContainer: MotionLayout, isGpa: Boolean) {
        // Resets the previous container to its start state before the references are replaced.
        if (running) {
            stop()
        }
        this.animationContainer = animationContainer

        faceImage = animationContainer.findViewById(R.id.iv_face)
        faceOvalMask = animationContainer.findViewById(R.id.iv_face_oval_mask)

        crosshairBottomLeft = animationContainer.findViewById(R.id.iv_crosshair_bl)
        crosshairBottomRight = animationContainer.findViewById(R.id.iv_crosshair_br)
        crosshairTopLeft = animationContainer.findViewById(R.id.iv_crosshair_tl)
        crosshairTopRight = animationContainer.findViewById(R.id.iv_crosshair_tr)

        checkmark = animationContainer.findViewById(R.id.iv_checkmark)
        checkmarkCircle = animationContainer.findViewById(R.id.iv_checkmark_circle)

        progressLane = animationContainer.findViewById(R.id.iv_progress_lane)
        progressBar = animationContainer.findViewById(R.id.iv_progress_bar)

        gpaMode = isGpa

        configured = true
    }

    fun applyCustomizations(animationViewContext: Context) {

        // Falls back to black when the customizations hold no entry for the foreground attribute.
        val maskColor = customizations[R.attr.ixrerex_face_animation_foreground] ?: Color.BLACK

        animationContainer?.setBackgroundColor(Color.TRANSPARENT)

        val theme = animationViewContext.theme
        val themeRef = TypedValue()
        // resolveAttribute returns false when the theme does not define the attribute; takeIf
        // turns that into null, so a missing theme or attribute falls back to the default
        // customization style.
        val customizationStyle: Int = theme?.resolveAttribute(
            R.attr.ixrerex_face_animation_customization,
            themeRef,
            true
        )?.takeIf { it }?.let {
            themeRef.data
        } ?: R.style.Ixrerex_Face_Animation_Customization

        val contextWrapper = ContextThemeWrapper(animationViewContext, customizationStyle)

        // Inflated with the customization theme, so any theme attributes inside the mask drawable
        // resolve against that style.
        val maskDrawable =
            ResourcesCompat.getDrawable(animationViewContext.resources, R.drawable.ixrerex_ic_face_oval_mask, contextWrapper.theme)

        faceOvalMask?.setImageDrawable(maskDrawable)

        // Only the top-left drawable is tinted directly; the other three corners are then given
        // that same drawable object.
        crosshairTopLeft?.drawable?.apply { DrawableCompat.setTint(this, maskColor) }
        crosshairBottomLeft?.setImageDrawable(crosshairTopLeft?.drawable)
        crosshairBottomRight?.setImageDrawable(crosshairTopLeft?.drawable)
        crosshairTopRight?.setImageDrawable(crosshairTopLeft?.drawable)

        faceImage?.drawable?.apply { DrawableCompat.setTint(this, maskColor) }

        checkmark?.drawable?.apply { DrawableCompat.setTint(this, maskColor) }
        checkmarkCircle?.drawable?.apply { DrawableCompat.setTint(this, maskColor) }

        progressLane?.drawable?.apply { DrawableCompat.setTint(this, maskColor) }
        progressBar?.drawable?.apply { DrawableCompat.setTint(this, maskColor) }
    }

    /**
     * stop runs before the references are cleared, because it needs the container to reset the
     * layout.
     */
    override fun destroy() {
        stop()

        animationContainer = null

        faceImage = null
        faceOvalMask = null

        checkmark = null
        checkmarkCircle = null

        crosshairTopLeft = null
        crosshairTopRight = null
        crosshairBottomLeft = null
        crosshairBottomRight = null

        progressLane = null
        progressBar = null
    }

    /**
     * Reports destroyed whenever the loop is not running, including before start and after stop.
     */
    override fun isDestroyed(): Boolean = !running

    /**
     *  Implementation of transition listener
     */
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

    /**
     * GPA sequence: start, appear, align, focus, flash, success, then back to start. The plain
     * sequence skips flash and goes from focus straight to success. Each branch sets the state for
     * the transition it installs.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        if (running) {
            if (gpaMode) {
                when (state) {
                    FLOW_STATE.IDLE -> {
                        state = FLOW_STATE.HEAD_SHOWS
                        animationContainer?.setTransition(R.id.start, R.id.appear)
                    }
                    FLOW_STATE.HEAD_SHOWS -> {
                        state = FLOW_STATE.HEAD_ALIGNS
                        animationContainer?.setTransition(R.id.appear, R.id.align)
                    }
                    FLOW_STATE.HEAD_ALIGNS -> {
                        state = FLOW_STATE.HEAD_AT_SPOT
                        animationContainer?.setTransition(R.id.align, R.id.focus)
                    }
                    FLOW_STATE.HEAD_AT_SPOT -> {
                        state = FLOW_STATE.GREEN
                        animationContainer?.setTransition(R.id.focus, R.id.flash)
                    }
                    FLOW_STATE.GREEN -> {
                        state = FLOW_STATE.HIDE
                        animationContainer?.setTransition(R.id.flash, R.id.success)
                    }
                    FLOW_STATE.HIDE -> {
                        state = FLOW_STATE.IDLE
                        animationContainer?.setTransition(R.id.success, R.id.start)
                    }
                }
            } else {
                when (state) {
                    FLOW_STATE.IDLE -> {
                        state = FLOW_STATE.HEAD_SHOWS
                        animationContainer?.setTransition(R.id.start, R.id.appear)
                    }
                    FLOW_STATE.HEAD_SHOWS -> {
                        state = FLOW_STATE.HEAD_ALIGNS
                        animationContainer?.setTransition(R.id.appear, R.id.align)
                    }
                    FLOW_STATE.HEAD_ALIGNS -> {
                        state = FLOW_STATE.HEAD_AT_SPOT
                        animationContainer?.setTransition(R.id.align, R.id.focus)
                    }
                    FLOW_STATE.HEAD_AT_SPOT -> {
                        state = FLOW_STATE.HIDE
                        animationContainer?.setTransition(R.id.focus, R.id.success)
                    }
                    // GREEN is entered only by the GPA branch; here it installs nothing.
                    FLOW_STATE.GREEN -> {}
                    FLOW_STATE.HIDE -> {
                        state = FLOW_STATE.IDLE
                        animationContainer?.setTransition(R.id.success, R.id.start)
                    }
                }
            }
            // Plays the transition just installed; when it completes, this callback runs again,
            // which keeps the loop going until running becomes false.
            animationContainer?.transitionToEnd()
        }
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

    @Synchronized
    fun pause() {
        if (configured) {
            if (running) {
                listOf(
                    animationContainer
                ).forEach {
                    // Only dims a fully opaque container to half alpha; transitions keep running,
                    // and no method in this class sets the alpha back.
                    if (it?.alpha == 1.0f) {
                        it.alpha = 0.5f
                    }
                }
            }
        }
    }

    @Synchronized
    fun start() {
        if (!configured) return

        if (!running) {
            running = true

            beginAnimation()
        }
    }

    @Synchronized
    fun stop() {
        if (!configured) return

        if (running) {
            // running is cleared after the reset, so the completion callback from
            // transitionToStart does not advance the state.
            state = FLOW_STATE.IDLE
            animationContainer?.apply { updateState(R.id.start, getConstraintSet(R.id.start)) }

            animationContainer?.transitionToStart()
            running = false
        }
    }

    @Synchronized
    private fun beginAnimation() {
        // Runs only from IDLE, so a repeated start cannot install a second sequence over a running
        // one.
        if (state == FLOW_STATE.IDLE) {
            animationContainer?.setTransitionListener(this)
            animationContainer?.setTransition(R.id.start, R.id.appear)
            state = FLOW_STATE.HEAD_SHOWS
            running = true
            // The delayed call reads animationContainer when it fires, so a destroy within those
            // 50 ms makes it do nothing.
            Handler(Looper.getMainLooper()).postDelayed(
                { animationContainer?.transitionToEnd() },
                50
            )
        }
    }

    private enum class FLOW_STATE {
        IDLE,
        HEAD_SHOWS,
        HEAD_ALIGNS,
        HEAD_AT_SPOT,
        GREEN,
        HIDE
    }

    companion object {

        internal fun loadCustomizations(context: MobileContext): Map<Int, Int> =
            context.getCustomizations(
                R.style.Ixrerex_Face_Animation_Customization,
                R.attr.ixrerex_face_animation_customization,
                intArrayOf(R.attr.ixrerex_face_animation_foreground),
                CustomizationColorReader.instance
            )
    }

    /**
     * Shared singleton function object that reads a colour at the given index, returning white
     * when the attribute holds none.
     */
    internal class CustomizationColorReader private constructor() : (TypedArray, Int) -> Any {
        override fun invoke(typedArray: TypedArray, index: Int): Any = typedArray.getColor(index, Color.WHITE)

        companion object {
            val instance = CustomizationColorReader()
        }
    }
}
