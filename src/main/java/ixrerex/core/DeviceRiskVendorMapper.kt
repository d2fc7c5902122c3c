/*
 * Function object mapping a string to a DeviceRiskVendor; DeviceRiskVendor.fromString alone
 * decides any null result.
 */
package ixrerex.core

import com.ixrerex.core.credentials.DeviceRiskVendor

internal object DeviceRiskVendorMapper : (String) -> DeviceRiskVendor? {
    override fun invoke(item: String): DeviceRiskVendor? {
        return DeviceRiskVendor.fromString(item)
    }
}
