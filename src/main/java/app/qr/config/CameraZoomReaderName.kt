/*
 * Holds a file-private name constant, so only code in this file can read it.
 */
package app.qr.config

private const val CAMERA_ZOOM_READER_NAME = "CameraZoomQRCodeReader"
