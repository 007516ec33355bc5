package app.parcelize

/**
 * Type-use marker discarded at compilation, so it never reaches class files.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeOnlySourceMarker
