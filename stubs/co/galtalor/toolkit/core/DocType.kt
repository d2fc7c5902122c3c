package co.galtalor.toolkit.core

/**
 * Stand-in for the Galtalor toolkit's document types, which are not in this copy: the documents
 * the SDK copy names, each with the name its image files are saved under.
 */
enum class DocType(val docName: String) {
    CNH("cnh"),
    RG_FRONT("rg_front"),
    RG_BACK("rg_back"),
    CRLV("crlv"),
    LIVENESS_FRAME_SERIOUS("liveness_frame_serious")
}
