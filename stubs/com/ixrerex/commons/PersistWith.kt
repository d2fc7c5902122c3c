package com.ixrerex.commons

/**
 * Stand-in for the Ixrerex SDK's persistence annotation, which is not in this copy: the name a
 * model is kept under.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PersistWith(val value: String)
