/*
 * Annotation for int fields, parameters and setters holding one of its three loading-style codes;
 * BINARY retention keeps it in class files but not for runtime reflection.
 */
package com.telvono.and.datamodel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY_SETTER)
@MustBeDocumented
annotation class WebLoadingStyle {


    companion object{


        const  val STYLE_NONE =0

        const  val STYLE_TOP =1


        const  val STYLE_CENTER =2

    }
}
