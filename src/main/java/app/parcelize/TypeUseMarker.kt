package app.parcelize

/**
 * Marks type uses; stored in binary output, not visible through reflection.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class TypeUseMarker
