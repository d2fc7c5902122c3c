/*
 * Hosts a progress screen that walks the user through document, liveness and send steps of a flow.
 * It reads the flow type and document step from the intent extras, sets the visible step views for
 * that flow, and builds a view model whose state LiveData drives each step's look and the button
 * label. The single button opens whatever screen the current state calls for through the router.
 * Results coming back in onActivityResult tell the view model that the current step is done, and
 * the COMPLETE state closes the activity.
 */
package co.galtalor.sdk.presentation.flow.manager.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.galtalor.sdk.core.base.GaltalorSdkActivity
import co.galtalor.sdk.domain.entities.GaltalorDocumentStep
import co.galtalor.sdk.presentation.flow.manager.router.FlowManagerRouter
import co.galtalor.sdk.presentation.flow.manager.viewmodels.FlowManagerState
import co.galtalor.sdk.presentation.flow.manager.viewmodels.FlowManagerViewModel
import co.galtalor.sdk.presentation.flow.manager.viewmodels.FlowManagerViewModelImpl
import co.galtalor.toolkit.R
import co.galtalor.toolkit.flow.core.Flow

internal class FlowManagerActivity : GaltalorSdkActivity() {

    /**
     * Nullable because it is only assigned at the end of setupViewAndViewModel. The click listener
     * reads it at click time, so wiring the button before this point is harmless.
     */
    private var viewModel: FlowManagerViewModel? = null

    /**
     * Set once in setupViewAndViewModel. It is also passed to router.goToSendView, so it must hold
     * the same value that chose the layout.
     */
    private lateinit var flow: Flow
    private lateinit var router: FlowManagerRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.galtalor_flow_manager)
        setupToolbar()
        setupNextStepButton()
        setupViewAndViewModel()
    }

    private fun setupViewAndViewModel() {
        // Falls back to COMPLETE when there are no extras or no FLOW_TYPE key.
        flow = Flow.COMPLETE
        intent?.extras?.let { nullKotlin ->
            if (nullKotlin.containsKey(FLOW_TYPE)) {
                // A FLOW_TYPE extra that is not a Flow fails the cast and throws
                // ClassCastException.
                flow = intent.getSerializableExtra(FLOW_TYPE) as Flow
            }
        }

        router = FlowManagerRouter(this)

        // Sets only the initial look. The observed state below can overwrite it as soon as the
        // activity starts.
        initViewsForFlow(flow)

        // This is a nullable cast, so a missing DOC_STEP extra gives null rather than throwing.
        val documentStep =
            intent.getSerializableExtra(DOC_STEP) as GaltalorDocumentStep?

        val factory =
            FlowManagerViewModelImpl.Factory(
                flow,
                documentStep,
                this
            )
        // ViewModelProvider keeps this instance across configuration changes. The factory
        // arguments therefore only matter the first time it is created.
        viewModel = ViewModelProvider(this, factory)
            .get(FlowManagerViewModelImpl::class.java)

        viewModel?.let {
            // LiveData sends the latest value when the activity reaches the started state. For
            // example, LIVENESS_STEP in a COMPLETE flow marks document PASS, liveness ENABLE and
            // send DISABLE, and sets the liveness button label.
            it.state.observe(this, Observer {
                processState(it)
            })
        }
    }

    private fun initViewsForFlow(flow: Flow) {
        when (flow) {
            Flow.DOC -> showDocFlow()
            Flow.LIVENESS -> showLivenessFlow()
            Flow.COMPLETE -> showCompleteFlow()
            else -> return
        }
    }

    /**
     * The click action is chosen from the state at click time, not at setup. With no view model or
     * no state value yet, a click does nothing.
     */
    private fun setupNextStepButton() {
        val nextButton = findViewById<Button>(R.id.galtalorFlowButton)
        nextButton?.setOnClickListener {
            when (viewModel?.state?.value) {
                FlowManagerState.DOCUMENT_STEP ->
                    router.goToDocumentCaptureView(viewModel?.documentStep)
                FlowManagerState.LIVENESS_STEP ->
                    router.goToLiveness()
                FlowManagerState.SEND_STEP ->
                    router.goToSendView(flow, viewModel?.documentStep)
                else -> return@setOnClickListener
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.galtalorValidationToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Each branch sets all three step views, including ones hidden for the current flow, so they
     * always match the state.
     */
    private fun processState(state: FlowManagerState) {
        when (state) {
            FlowManagerState.DOCUMENT_STEP -> { // Document current step
                findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.state = FlowStepView.State.ENABLE
                findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.state = FlowStepView.State.DISABLE
                findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.state = FlowStepView.State.DISABLE
                findViewById<Button>(R.id.galtalorFlowButton)?.text = getString(R.string.galtalor_flow_step_doc)
            }
            FlowManagerState.LIVENESS_STEP -> { // Liveness Current Step
                findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.state = FlowStepView.State.PASS
                findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.state = FlowStepView.State.ENABLE
                findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.state = FlowStepView.State.DISABLE
                findViewById<Button>(R.id.galtalorFlowButton)?.text = getString(R.string.galtalor_flow_step_liveness)
            }
            FlowManagerState.SEND_STEP -> { // Send Current Step
                findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.state = FlowStepView.State.PASS
                findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.state = FlowStepView.State.PASS
                findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.state = FlowStepView.State.ENABLE
                findViewById<Button>(R.id.galtalorFlowButton)?.text = getString(R.string.galtalor_flow_step_send)
            }
            // COMPLETE closes the screen. Any result already set in onActivityResult goes back to
            // the caller.
            FlowManagerState.COMPLETE -> finish()
            else -> return
        }
    }

    /**
     * Two-step layout with the document and send steps. Their icons use the larger _107sdp
     * dimension, while the three-step layout uses _67sdp.
     */
    private fun showDocFlow() {
        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.isVisible = true
        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.isVisible = false
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.isVisible = true

        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.iconSizeInSdp = resources.getDimension(R.dimen._107sdp)
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.iconSizeInSdp = resources.getDimension(R.dimen._107sdp)

        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.state = FlowStepView.State.ENABLE
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.state = FlowStepView.State.DISABLE
        findViewById<Button>(R.id.galtalorFlowButton)?.text = getString(R.string.galtalor_flow_step_doc)
    }

    private fun showLivenessFlow() {
        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.isVisible = false
        // The document step is hidden here, so focus from the toolbar moves to the liveness step
        // instead.
        findViewById<Toolbar>(R.id.galtalorValidationToolbar)?.nextFocusRightId = R.id.galtalorFlowLivenessStep
        findViewById<Toolbar>(R.id.galtalorValidationToolbar)?.nextFocusDownId = R.id.galtalorFlowLivenessStep
        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.isVisible = true
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.isVisible = true

        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.iconSizeInSdp = resources.getDimension(R.dimen._107sdp)
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.iconSizeInSdp = resources.getDimension(R.dimen._107sdp)

        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.state = FlowStepView.State.ENABLE
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.state = FlowStepView.State.DISABLE
        findViewById<Button>(R.id.galtalorFlowButton)?.text = getString(R.string.galtalor_flow_step_liveness)
    }

    /**
     * Three-step layout that starts at the document step, matching the DOCUMENT_STEP branch of
     * processState.
     */
    private fun showCompleteFlow() {
        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.isVisible = true
        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.isVisible = true
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.isVisible = true

        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.iconSizeInSdp = resources.getDimension(R.dimen._67sdp)
        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.iconSizeInSdp = resources.getDimension(R.dimen._67sdp)
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.iconSizeInSdp = resources.getDimension(R.dimen._67sdp)

        findViewById<FlowStepView>(R.id.galtalorFlowDocStep)?.state = FlowStepView.State.ENABLE
        findViewById<FlowStepView>(R.id.galtalorFlowLivenessStep)?.state = FlowStepView.State.DISABLE
        findViewById<FlowStepView>(R.id.galtalorFlowSendStep)?.state = FlowStepView.State.DISABLE
        findViewById<Button>(R.id.galtalorFlowButton)?.text = getString(R.string.galtalor_flow_step_doc)
    }

    /**
     * Returns true for every item, so all menu items are treated as handled even when only home
     * acts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. The state does not change, so the button
        // reopens the same step.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                3 -> viewModel?.onCurrentStepComplete()
                145 -> {
                    // A missing data intent or doc_choose extra yields -1. That value and any
                    // value other than 10 or 11 map to null.
                    val type = when (data?.getIntExtra("doc_choose", -1)) {
                        10 -> GaltalorDocumentStep.RG
                        11 -> GaltalorDocumentStep.CNH
                        else -> null
                    }
                    // A null type throws here before the step is completed. The document step is
                    // updated first, so the view model holds the chosen type before it advances.
                    viewModel?.updateDocumentStep(type ?: throw NullPointerException())
                    viewModel?.onCurrentStepComplete()
                }
                5 -> viewModel?.onCurrentStepComplete()
                140 ->  viewModel?.onCurrentStepComplete()
                120 -> {
                    // Stores the returned data as this activity's result before advancing. If the
                    // advance reaches COMPLETE, finish() hands that data to the caller.
                    setResult(RESULT_OK, data)
                    viewModel?.onCurrentStepComplete()
                }
            }
        }
    }

    companion object {
        const val FLOW_TYPE: String = "flow_type"
        const val DOC_STEP: String = "doc_type"

        /**
         * Builds the launch intent with both extras. The document step is required here, but
         * setupViewAndViewModel also accepts its absence.
         */
        fun getIntent(
                context: Context,
                flow: Flow,
                documentStep: GaltalorDocumentStep
        ): Intent = Intent(context, FlowManagerActivity::class.java).apply {
            putExtra(FLOW_TYPE, flow)
            putExtra(DOC_STEP,  documentStep)
        }
    }
}
