package co.galtalor.circleindicator

import android.content.Context
import android.util.AttributeSet
import me.relex.circleindicator.CircleIndicator3

/**
 * Stand-in for the Galtalor SDK's page indicator, which is not in this copy: hands on to the
 * served relex CircleIndicator3, the dots of a ViewPager2.
 */
class CircleIndicator(context: Context, attrs: AttributeSet?) : CircleIndicator3(context, attrs)
