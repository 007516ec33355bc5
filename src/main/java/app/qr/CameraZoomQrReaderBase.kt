package app.qr

/** Common root of the camera-zoom QR readers; declares no members. */
internal interface CameraZoomQrReaderBase
