/*
 * Companion parse entry takes raw STL bytes, a Float progress callback and an STLData completion
 * callback.
 */
package app.stl

import com.telvono.and.datamodel.STLData

class StlLoader {
    companion object {
        fun parse(
            stlBytes: ByteArray,
            onProgress: (Float) -> Unit,
            onCompleted: (STLData) -> Unit,
        ) {
            // TODO: to be implemented
            STLData()
        }
    }
}
