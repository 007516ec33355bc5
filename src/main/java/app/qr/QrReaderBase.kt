package app.qr

/** Common root of the QR readers; declares no members. */
internal interface QrReaderBase
