/*
 * Shows a static fallback screen whose continue button stacks the manual-capture tutorial over the
 * activity's content through the activity's fragment manager. It records that transaction on the
 * back stack so the tutorial can later pop itself off.
 */
package co.galtalor.sdk.presentation.tutorial

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import co.galtalor.toolkit.R

internal class ManualCaptureFallbackFragment :
    Fragment(R.layout.galtalor_fragment_manual_capture_fallback) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<AppCompatButton>(R.id.galtalorManualCaptureFallbackContinueButton)
            .setOnClickListener {
                val manualCaptureTutorialFragment = ManualCaptureTutorialFragment.newInstance()

                requireActivity().supportFragmentManager.beginTransaction().run {
                    // Adds rather than replaces, so this fallback stays underneath until the back
                    // stack is popped.
                    add(android.R.id.content, manualCaptureTutorialFragment)
                    addToBackStack(ManualCaptureTutorialFragment.FRAGMENT_ID)
                    commit()
                }
            }
    }

    companion object {
        const val FRAGMENT_ID = "ManualCaptureFallbackFragment"

        fun newInstance(): ManualCaptureFallbackFragment = ManualCaptureFallbackFragment()
    }
}
