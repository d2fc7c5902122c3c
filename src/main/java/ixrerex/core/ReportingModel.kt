/*
 * Tracks scan timing per credential and per part, plus the current credential, part and scan step,
 * and turns that state into a status line. startPart records the current position and stamps a
 * part's start time, and pausePart folds the elapsed time into that part's total and clears the
 * stamp. Both touch timing only for credential ids already present in credentials, and neither
 * method adds a CredentialEntry.
 */
package ixrerex.core

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.models.CredentialsModel
import com.ixrerex.core.util.ConcurrentMutableList
import com.ixrerex.core.util.concurrentMutableListOf
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexScanStep

import java.io.Serializable
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap

@PersistWith("ReportingModel")
class ReportingModel : StaticModel {

  // Entity representing a credential
  inner class CredentialEntry : Serializable {
    val timing = TimingEntry()
    val parts = HashMap<IxrerexCredentialPart, TimingEntry>()
  }

  // Entity holding timing information
  // If startedAt is != 0, we are running and the measured time is increased when calling `pausePart`
  inner class TimingEntry : Serializable {
    /**
     * Epoch milliseconds of the current run's start, or 0 while not running.
     */
    var startedAt: Long = 0L
    /**
     * Milliseconds summed over completed run intervals.
     */
    var accumulatedMs: Long = 0
  }

  /**
   * Keyed by credential id in sorted order, and an id must already be present for startPart or
   * pausePart to record timing for it.
   */
  val credentials = TreeMap<String, CredentialEntry>()
  var credentialId: String = ""
  var credentialPart: IxrerexCredentialPart? = null
  var scanStep: IxrerexScanStep? = null
  val pendingItems: ConcurrentMutableList<PendingItem> = concurrentMutableListOf()
  var timestamp = 0L

  fun pausePart(credentialPart: IxrerexCredentialPart, credentialId: String) {
    credentials[credentialId]?.let { credentialEntry ->
      credentialEntry.parts?.let { partsEntry ->
        partsEntry[credentialPart]?.let {
          // A zero startedAt means not running, so a second pause adds nothing; for example, a
          // start at 1000 and a pause at 1600 add 600 ms.
          if (it.startedAt != 0L) {
            it.accumulatedMs += System.currentTimeMillis() - it.startedAt
          }

          it.startedAt = 0
        }
      }
    }
  }

  fun startPart(credentialPart: IxrerexCredentialPart, credentialId: String) {
    this.credentialId = credentialId
    this.credentialPart = credentialPart
    // Starting a part resets the step, so buildStatus reports step code 00 until scanStep is set
    // again.
    scanStep = null

    credentials[credentialId]?.let { credentialEntry ->
      credentialEntry.parts?.let { partsEntry ->
        val entry = partsEntry[credentialPart] ?: TimingEntry().also { partsEntry[credentialPart] = it }
        entry.startedAt = System.currentTimeMillis()
      }
    }
  }

  // Builds a status code and a readable description from the current credential, part and scan step
  fun buildStatus(credentialsModel: CredentialsModel): String {
    var ra = ""
    var rs = ""

    // ra starts as the matching credential's category, and when no credential matches credentialId
    // it stays empty.
    credentialsModel.credentialInfos.find { it.id == credentialId }?.let {
      ra = it.category.toString()
      rs = String.format(Locale.ENGLISH, "", credentialsModel.credentialInfos.indexOfFirst { c -> c.id == it.id } + 1)
    }

    credentialPart?.let {
      ra = "$ra | ${it}"
    }

    // Appends the part code, two digits except one for MULTIPART; with the step code below, BACK
    // during IMAGE_TAKEN appends 20 and then 42.
    rs += when (credentialPart) {
      null -> "00"
      IxrerexCredentialPart.FRONT -> "10"
      IxrerexCredentialPart.BACK -> "20"
      IxrerexCredentialPart.MULTIPART -> "0"
      IxrerexCredentialPart.NFC -> "30"
      IxrerexCredentialPart.FACE -> "40"
      IxrerexCredentialPart.DEVICE_RISK -> "50"
      IxrerexCredentialPart.DOCUMENT -> "60"
      IxrerexCredentialPart.DIGITAL -> "70"
    }

    scanStep?.let {
      ra = "$ra | ${it}"
    }

    rs += when (scanStep) {
      null -> "00"
      IxrerexScanStep.PREPARE -> "07"
      IxrerexScanStep.STARTED -> "14"
      IxrerexScanStep.ATTACH_ACTIVITY -> "21"
      IxrerexScanStep.ATTACH_FILE -> "28"
      IxrerexScanStep.DIGITAL_IDENTITY_VIEW -> "32"
      IxrerexScanStep.SCAN_VIEW -> "35"
      IxrerexScanStep.THIRD_PARTY_VERIFICATION -> "38"
      IxrerexScanStep.IMAGE_TAKEN -> "42"
      IxrerexScanStep.NEXT_PART -> "49"
      IxrerexScanStep.PROCESSING -> "56"
      IxrerexScanStep.CONFIRMATION_VIEW -> "63"
      IxrerexScanStep.REJECT_VIEW -> "70"
      IxrerexScanStep.RETRY -> "77"
      IxrerexScanStep.CAN_FINISH -> "84"
      IxrerexScanStep.ADDON_SCAN_PART -> "91"
    }

    // When no data model is incomplete, including an empty dataModels, the status is SUBMISSION
    // with no code; otherwise an empty ra, meaning no known credential, part or step, yields SDK
    // INIT with code 000000.
    if (credentialsModel.dataModels.filterNot { it.isCompleted() }.isEmpty()) {
      ra = "SUBMISSION"
      rs = ""
    } else if (ra.isEmpty()) {
      ra = "SDK INIT"
      rs = "000000"
    }

    // Code first, then the description after one space; for example, the init case gives 000000
    // SDK INIT.
    return "${rs} ${ra}"
  }
}
