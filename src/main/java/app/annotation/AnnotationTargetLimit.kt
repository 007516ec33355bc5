package app.annotation

import kotlin.annotation.AnnotationTarget

/**
 *
 * <AnnotationTargetLimit> 注解用于对其他自定义注解的作用范围进行约束。
 */
@MustBeDocumented
@kotlin.annotation.MustBeDocumented
@AnnotationTargetLimit(
    allowedTargets = [AnnotationTarget.ANNOTATION_CLASS]
)
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class AnnotationTargetLimit(val allowedTargets: Array<AnnotationTarget>)
