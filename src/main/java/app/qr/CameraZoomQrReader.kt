/*
 * Declares an internal interface that only inherits CameraZoomQrReaderBase, adding no members.
 */
package app.qr

internal interface CameraZoomQrReader:
    CameraZoomQrReaderBase
