package app.annotation

import kotlin.annotation.AnnotationTarget

/**
 * 该注解用于标记其他注解类（@Target(AnnotationTarget.ANNOTATION_CLASS)）
 */
@AnnotationTargetLimit(
    allowedTargets = [AnnotationTarget.ANNOTATION_CLASS]
)
/**
 * Shares its simple name with kotlin.annotation.MustBeDocumented; qualify one when both are
 * imported.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class MustBeDocumented
