/*
 * Holds the parsed credential data models and builds SDK credential objects from them on demand.
 * fromJson turns a JSON array into the model list through a CredentialConverter. createCredential
 * then looks up one model by id, stores its position and the built credential's id in the two
 * mutable selection fields, and returns the matching credential type.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.Controller
import com.ixrerex.core.model.StaticModel
import com.ixrerex.sdk.credentials.IxrerexCredential
import com.ixrerex.sdk.credentials.IxrerexCredentialInfo
import com.ixrerex.sdk.credentials.IxrerexDataCredential
import com.ixrerex.sdk.credentials.IxrerexDocumentCredential
import com.ixrerex.sdk.credentials.IxrerexFaceCredential
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import ixrerex.core.CredentialConverter
import ixrerex.core.CredentialDataDataModel
import ixrerex.core.CredentialDataModel
import ixrerex.core.CredentialDocumentDataModel
import ixrerex.core.CredentialFaceDataModel
import ixrerex.core.CredentialIdDataModel
import ixrerex.core.DefinedValuesParser
import org.json.JSONArray
import org.json.JSONException

@PersistWith("CredentialsModel")
data class CredentialsModel (
        val dataModels: List<CredentialDataModel> = emptyList()
) : StaticModel {

    /**
     * Set by createCredential from the built credential's data id, and set to null when no
     * credential type matches. Because it is declared in the class body, this field and
     * selectedIndex are left out of the data class's equals, hashCode and copy.
     */
    var selectedCredentialId: String? = null
    var selectedIndex = 0

    /**
     * Rebuilt as a new list on each read, holding one category and id pair per data model, in the
     * same order.
     */
    val credentialInfos: ArrayList<IxrerexCredentialInfo>
        get() {
            val infos = ArrayList<IxrerexCredentialInfo>(dataModels.size)
            dataModels.forEach {
                infos.add(IxrerexCredentialInfo(it.category, it.id))
            }
            return infos
        }

    fun createCredential(controller: Controller, id: String): IxrerexCredential? {
        // The negative-index check runs inside apply before the assignment, so an unknown id
        // throws and leaves selectedIndex unchanged; with ids [a, b], id b gives 1.
        selectedIndex = dataModels.indexOfFirst { it.id == id }.apply {
            if (this < 0) throw IllegalArgumentException("$id not found")
        }

        val credentialDataModel = dataModels[selectedIndex]
        // A data model that is none of the four handled subtypes yields null here.
        val credential = when (credentialDataModel) {
            is CredentialIdDataModel -> IxrerexIDCredential(controller, credentialDataModel)
            is CredentialFaceDataModel -> IxrerexFaceCredential(controller, credentialDataModel)
            is CredentialDocumentDataModel -> IxrerexDocumentCredential(controller, credentialDataModel)
            is CredentialDataDataModel -> IxrerexDataCredential(controller, credentialDataModel)
            else -> null
        }

        selectedCredentialId = credential?.data?.id
        return credential
    }

    companion object {
        @Throws(JSONException::class)
        fun fromJson(jsonArray: JSONArray): CredentialsModel {
            val definedValuesParser = DefinedValuesParser()
            val credentialConverter = CredentialConverter(definedValuesParser)

            val list = mutableListOf<CredentialDataModel>()
            // Entries for which the converter returns null are skipped, so the list can be shorter
            // than the array.
            for (i in 0 until jsonArray.length()) {
                jsonArray.get(i)?.let { id ->
                    credentialConverter.invoke(id)?.let {
                        list.add(it)
                    }
                }
            }
            return CredentialsModel(list)
        }
    }
}
