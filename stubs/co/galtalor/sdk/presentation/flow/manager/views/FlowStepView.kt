package co.galtalor.sdk.presentation.flow.manager.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Stand-in for the Galtalor SDK's step icon, which is not in this copy: a circle, coloured for
 * the current step, faded for one to come and green for one passed.
 */
class FlowStepView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    enum class State { ENABLE, DISABLE, PASS }

    var state: State = State.DISABLE
        set(value) {
            field = value
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(
                    when (value) {
                        State.ENABLE -> Color.rgb(91, 44, 131)
                        State.DISABLE -> Color.rgb(189, 189, 189)
                        State.PASS -> Color.rgb(30, 123, 52)
                    }
                )
            })
        }

    /** The icon's size in pixels. */
    var iconSizeInSdp: Float = 0f
        set(value) {
            field = value
            minimumWidth = value.toInt()
            minimumHeight = value.toInt()
            requestLayout()
        }
}
