package app.annotation

import kotlin.annotation.AnnotationTarget

/**
 * 注解（AnnotationClassMarker）使用@Retention(AnnotationRetention.RUNTIME)指定在运行时可以通过反射访问该注解。
 * 它使用@Target(AnnotationTarget.ANNOTATION_CLASS)指定该注解只能应用于注解类上。
 */
@AnnotationTargetLimit(
    allowedTargets = [
        AnnotationTarget.ANNOTATION_CLASS
    ]
)
/**
 * Has no parameters; RUNTIME retention lets reflection find it on annotation classes.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class AnnotationClassMarker
