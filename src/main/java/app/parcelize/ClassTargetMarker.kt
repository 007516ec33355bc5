package app.parcelize

/**
 * Class-only marker stored in binary output but not visible through reflection.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ClassTargetMarker
