/*
 * Maps each supported data center to a fixed backend key configuration that combines a key source
 * with the matching key id and public key constant.
 */
package ixrerex.core

import com.ixrerex.sdk.enums.IxrerexDataCenter

class DataCenterAleKeys : AleKeyProvider {

  private val euKeyConfig = BackendSettings(
    AleKeySource.euKey(),
    AleConstants.ALE_KEY_ID_EU,
    AleConstants.ALE_PUBLIC_KEY_EU
  )

  private val usKeyConfig = BackendSettings(
    AleKeySource.usKey(),
    AleConstants.ALE_KEY_ID_US,
    AleConstants.ALE_PUBLIC_KEY_US
  )

  private val sgKeyConfig = BackendSettings(
    AleKeySource.sgKey(),
    AleConstants.ALE_KEY_ID_SG,
    AleConstants.ALE_PUBLIC_KEY_SG
  )

  override fun getKeyConfig(dataCenter: IxrerexDataCenter): BackendSettings {
    // The when has no else branch, so adding a data center will not compile until it is mapped
    // here.
    return when (dataCenter) {
      IxrerexDataCenter.EU -> euKeyConfig
      IxrerexDataCenter.US -> usKeyConfig
      IxrerexDataCenter.SG -> sgKeyConfig
    }
  }
}
