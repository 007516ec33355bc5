/*
 * Declares an internal interface on QrReaderBase with a nested listener interface sharing that
 * base.
 */
package app.qr

internal interface ZoomQrReader:
    QrReaderBase {

    interface ZoomQrListener:
        QrReaderBase
}
