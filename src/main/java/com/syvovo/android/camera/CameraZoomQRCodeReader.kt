package com.syvovo.android.camera

import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.DecodeHintType
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.Reader
import com.google.zxing.Result
import com.google.zxing.ResultMetadataType
import com.google.zxing.ResultPoint
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.DecoderResult
import com.google.zxing.qrcode.decoder.Decoder
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData
import com.google.zxing.qrcode.detector.Detector

/**
 * This implementation can detect and decode QR Codes in an image.
 */
class CameraZoomQRCodeReader : Reader {
    /**
     * One Decoder is reused for every decode call on this reader.
     */
    private val decoder = Decoder()
    /**
     * Returns the same Decoder instance that decode uses, not a copy.
     */
    val decoder1: Decoder
        get() = decoder

    /**
     * Locates and decodes a QR code in an image.
     *
     * @return the decoded result of the QR code
     * @throws NotFoundException if a QR code cannot be found
     * @throws FormatException if a QR code cannot be decoded
     * @throws ChecksumException if error correction fails
     */
    @Throws(NotFoundException::class, ChecksumException::class, FormatException::class)
    override fun decode(image: BinaryBitmap?): Result {
        // With no hints the pure-barcode branch is never taken, so the detector always runs.
        return decode(image, null)
    }

    @Throws(NotFoundException::class, ChecksumException::class, FormatException::class)
    override fun decode(image: BinaryBitmap?, hints: Map<DecodeHintType?, *>?): Result {
        val decoderResult: DecoderResult
        var points: Array<ResultPoint?>
        // Only the presence of PURE_BARCODE is tested here; its mapped value is not read by this
        // check.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // A null image fails here with a NullPointerException, not a NotFoundException.
            val bits = cropAndSampleMatrix(image!!.getBlackMatrix())
            decoderResult = decoder.decode(bits, hints)
            // This path finds no corner points, so the result carries an empty points array.
            points = NO_POINTS as Array<ResultPoint?>

            Log.d(
                "CameraZoomQRCodeReader",
                "decode NO_POINTS: " + points.contentToString()
            )
        } else {
            val detector = Detector(image!!.getBlackMatrix())
            val detectorResult = detector.detect(hints)
            decoderResult = decoder.decode(detectorResult.getBits(), hints)
            points = detectorResult.getPoints()

            // Indexing points[0] and points[1] assumes the detector returned at least two points.
            Log.d(
                "CameraZoomQRCodeReader",
                "decode points: " + points[0] + ", " + points[1]
            )
        }
        // If the code was mirrored, correct the points.
        if (decoderResult.getOther() is QRCodeDecoderMetaData) {
            (decoderResult.getOther() as QRCodeDecoderMetaData).applyMirroredCorrection(points)
        }
        val result = Result(
            decoderResult.getText(), decoderResult.getRawBytes(), points,
            BarcodeFormat.QR_CODE
        )
        val byteSegments = decoderResult.getByteSegments()
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments)
        }
        val ecLevel = decoderResult.getECLevel()
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel)
        }
        // Sequence and parity are added together, and only for structured-append codes.
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(
                ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
                decoderResult.getStructuredAppendSequenceNumber()
            )
            result.putMetadata(
                ResultMetadataType.STRUCTURED_APPEND_PARITY,
                decoderResult.getStructuredAppendParity()
            )
        }
        // Always added; for example, modifier 1 gives "]Q1".
        result.putMetadata(
            ResultMetadataType.SYMBOLOGY_IDENTIFIER,
            "]Q" + decoderResult.getSymbologyModifier()
        )
        return result
    }

    override fun reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it. This is a specialized method that works exceptionally fast in this special
     * case.
     */
    @Throws(NotFoundException::class)
    private fun cropAndSampleMatrix(image: BitMatrix): BitMatrix {
        var rawInput = image
        val leftTopBlack = rawInput.getTopLeftOnBit()
        val rightBottomBlack = rawInput.getBottomRightOnBit()
        // A null bound means the matrix has no set bit at all.
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance()
        }

        // Measured from the top-left black pixel, before any bound is adjusted.
        val moduleSize = measureModuleSize(leftTopBlack, rawInput)

        var top = leftTopBlack[1]
        val bottom = rightBottomBlack[1]
        val left = leftTopBlack[0]
        var right = rightBottomBlack[0]
        // Sanity check!
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance()
        }
        // Make sure we're not counting it wrong by being off by a row or so
        if (bottom - top != right - left) {
            // Special case, where bottom-right module wasn't black so we found something else in the last row
            // Assume it's a square, so use height as the width
            right = left + (bottom - top)
            // E.g. left 10, top 10, bottom 50, right 48: right becomes 50, making the region
            // square.
            if (right >= rawInput.getWidth()) {
                // Abort if that would not make sense -- off image
                throw NotFoundException.getNotFoundInstance()
            }
        }

        // E.g. left 10, right 219, moduleSize 10: 210 pixels round to 21 modules.
        var matrixWidth = Math.round((right - left + 1) / moduleSize)
        val matrixHeight = Math.round((bottom - top + 1) / moduleSize)
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance()
        }
        if (matrixHeight != matrixWidth) {
            // Only possibly decode square regions
            throw NotFoundException.getNotFoundInstance()
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module. Just in case the image is a
        // little off, this will help recover.
        var nudge = (moduleSize / 2.0f).toInt()
        // E.g. moduleSize 10 gives nudge 5, so sampling lands at module centres.
        top += nudge
        var leftRef = left + nudge

        // But careful that this does not sample off the edge
        // "right" is the farthest-right valid pixel location -- right+1 is not necessarily
        // This is positive by how much the inner x loop below would be too large
        var nudgedTooFarRight = ((matrixWidth - 1) * moduleSize).toInt() + leftRef - right

        // E.g. 21 modules of size 10, leftRef 15, right 212: 200 + 15 - 212 = 3, so leftRef shifts
        // left by 3.
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance()
            }
            leftRef -= nudgedTooFarRight
        }
        // See logic above
        var nudgedTooFarDown = ((matrixHeight - 1) * moduleSize).toInt() + top - bottom
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance()
            }
            // Same rule vertically: the shift may not exceed nudge.
            top -= nudgedTooFarDown
        }

        // Now just read off the bits
        val bits = BitMatrix(matrixWidth, matrixHeight)
        // One pixel is read per module: column x samples leftRef + x * moduleSize, truncated.
        for (y in 0..<matrixHeight) {
            val iOffset = top + (y * moduleSize).toInt()
            for (x in 0..<matrixWidth) {
                if (rawInput.get(leftRef + (x * moduleSize).toInt(), iOffset)) {
                    bits.set(x, y)
                }
            }
        }
        return bits
    }

    @Throws(NotFoundException::class)
    private fun measureModuleSize(pattern: IntArray, image: BitMatrix): Float {
        val height = image.getHeight()
        val width = image.getWidth()
        var x: Int = pattern[0]
        var y: Int = pattern[1]
        var currentIsBlack = true
        var transitions = 0
        // Walk diagonally from the top-left corner until five colour transitions are seen
        while (x < width && y < height) {
            // Five transitions cross the 1:1:3:1:1 finder pattern, seven modules along the
            // diagonal.
            if (currentIsBlack != image.get(x, y)) {
                transitions++
                if (transitions == 5) {
                    break
                }
                currentIsBlack = !currentIsBlack
            }
            x++
            y++
        }
        // Reaching an edge before the fifth transition means the pattern was not fully crossed.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance()
        }
        // E.g. stopping 70 pixels from the start gives a module size of 10.0.
        return (x - pattern[0]) / 7.0f
    }

    companion object {
        /**
         * The one empty array shared by every pure-barcode result.
         */
        private val NO_POINTS = arrayOfNulls<ResultPoint>(0)
    }
}
