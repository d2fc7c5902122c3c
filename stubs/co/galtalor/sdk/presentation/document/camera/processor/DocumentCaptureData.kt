package co.galtalor.sdk.presentation.document.camera.processor

import org.opencv.core.Mat

/**
 * Stand-in for the Galtalor SDK's capture data, which is not in this copy: the picture to check.
 */
class DocumentCaptureData(val mat: Mat?)
