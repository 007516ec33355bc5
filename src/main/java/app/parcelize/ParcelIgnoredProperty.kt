package app.parcelize

/**
 * Kept only in source and dropped at compilation; applies to properties only.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
public annotation class ParcelIgnoredProperty
