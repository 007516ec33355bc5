/*
 * Declares an internal interface extending QrDecoderBase without adding members of its own.
 */
package app.qr

internal interface QrDecoder : QrDecoderBase
