/*
 * Inflates a static tutorial layout whose continue button dismisses it by clearing the fragment
 * back stack. It expects to have been pushed with a back-stack entry, as the fallback screen does.
 */
package co.galtalor.sdk.presentation.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.galtalor.toolkit.R

internal class ManualCaptureTutorialFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.galtalor_fragment_manual_capture_tutorial,
            container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<AppCompatButton>(R.id.galtalorManualCaptureTutorialContinueButton)
            .setOnClickListener {
                // A null name with the inclusive flag pops every back-stack entry of this
                // fragment's manager, so this tutorial and any earlier screens added with
                // back-stack entries close together.
                requireFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
    }

    companion object {
        const val FRAGMENT_ID = "ManualCaptureTutorialFragment"

        fun newInstance(): ManualCaptureTutorialFragment = ManualCaptureTutorialFragment()
    }
}
