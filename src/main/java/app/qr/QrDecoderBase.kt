package app.qr

/** Common root of the QR decoders; declares no members. */
internal interface QrDecoderBase
