/*
 * Decodes one packed Long of image-quality check results into boolean flags and two-bit severity
 * levels. The low byte holds single-bit instantaneous checks, bits 8 to 10 hold image-wide flags,
 * and bits 32 to 47 hold eight two-bit moving-average levels. The constructor flag picks which set
 * backs the doc-prefixed results, and because the class extends Throwable the decoded result can
 * be thrown and caught.
 */
package co.galtalor.sdk.core

/**
 * Every property is computed once at construction from errorChecks; errorChecks itself is not kept
 * as a property.
 */
class ImageQualityFlags(errorChecks:Long, usingMovAvgValues:Boolean) : Throwable() {

    // structure for moving average checks
    val geometryErrorLevel   = ((errorChecks shr 32) and 0x3L).toByte()
    /**
     * Each level shifts its pair of bits down and masks with 0x3, giving 0 to 3; for example, bits
     * 35 and 34 set to 0b10 give lightnessErrorLevel 2.
     */
    val lightnessErrorLevel  = ((errorChecks shr 34) and 0x3L).toByte()
    val blurrinessErrorLevel = ((errorChecks shr 36) and 0x3L).toByte()
    val reflectionErrorLevel = ((errorChecks shr 38) and 0x3L).toByte()
    val darkErrorLevel       = ((errorChecks shr 40) and 0x3L).toByte()
    val brightErrorLevel     = ((errorChecks shr 42) and 0x3L).toByte()
    val docSizeErrorLevel    = ((errorChecks shr 44) and 0x3L).toByte()
    val docRatioErrorLevel   = ((errorChecks shr 46) and 0x3L).toByte()

    /**
     * A moving-average check counts as failed at any nonzero level, so levels 1, 2 and 3 all read
     * true.
     */
    val hasMaGeometryError   = geometryErrorLevel         > 0
    val hasMaLightnessError  = lightnessErrorLevel        > 0
    val hasMaBlurrinessError = blurrinessErrorLevel       > 0
    val hasMaReflectionsError= reflectionErrorLevel       > 0
    val hasMaDarkError       = darkErrorLevel             > 0
    val hasMaBrightError     = brightErrorLevel           > 0
    val hasMaDocSizeError    = docSizeErrorLevel          > 0
    val hasMaDocRatioError   = docRatioErrorLevel         > 0
    val hasNoMaError         = (0xFFL and (errorChecks shr 32)) == 0L
    val hasMaError           = (0xFFL and (errorChecks shr 32))  > 0L

    // structure for instantaneous values checks
    val hasInstGeometryError   = (0x1L)   and errorChecks != 0L
    /**
     * Instantaneous checks are single bits, from bit 0 for geometry up to bit 7 for doc ratio,
     * each tested by masking errorChecks directly.
     */
    val hasInstLightnessError  = (0x2L)   and errorChecks != 0L
    val hasInstBlurrinessError = (0x4L)   and errorChecks != 0L
    val hasInstReflectionsError= (0x8L)   and errorChecks != 0L
    val hasInstDarkError       = (0x10L)  and errorChecks != 0L
    val hasInstBrightError     = (0x20L)  and errorChecks != 0L
    val hasInstDocSizeError    = (0x40L)  and errorChecks != 0L
    val hasInstDocRatioError   = (0x80L)  and errorChecks != 0L
    val hasNoInstError         = (0xFL)   and errorChecks == 0L
    val hasInstError           = (0xFL)   and errorChecks  > 0L

    // do the unification based on the usingMovAvgValues flag
    val docHasGeometryError   = if (usingMovAvgValues) hasMaGeometryError   else hasInstGeometryError
    val docIsTooDark          = if (usingMovAvgValues) hasMaDarkError       else hasInstDarkError
    val docIsTooBright        = if (usingMovAvgValues) hasMaBrightError     else hasInstBrightError
    val docHasBlurrinessError = if (usingMovAvgValues) hasMaBlurrinessError else hasInstBlurrinessError
    val docHasReflectionsError= if (usingMovAvgValues) hasMaReflectionsError else hasInstReflectionsError
    val docHasSizeError       = if (usingMovAvgValues) hasMaDocSizeError    else hasInstDocSizeError
    val docHasRatioError      = if (usingMovAvgValues) hasMaDocRatioError   else hasInstDocRatioError

    // IMAGE flags common to instantaneous and MAs
    val imageHasSizeError     = (0x100L) and errorChecks != 0L
    /**
     * These bits are read the same way whatever usingMovAvgValues says.
     */
    val imageIsEmpty          = (0x200L) and errorChecks != 0L
    val imageIsBad            = (0x400L) and errorChecks != 0L

    // unification
    val hasNoError            = if (usingMovAvgValues) hasNoMaError else hasNoInstError
    /**
     * Unlike hasNoError, this ORs the moving-average and instantaneous results, so it does not
     * depend on usingMovAvgValues.
     */
    val hasSomeError          = if (hasMaError  || hasInstError) true else false
}
