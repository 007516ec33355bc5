package app.parcelize

/**
 * May appear several times on one class or property; source only.
 */
@Repeatable
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class RepeatableClassMarker
