/*
 * Value type pairing a nullable package name with pid and uid.
 */
package com.s.rpc

data class AidlCallerIdentity(
    private val packageName: String?,
    private val pid: Int,
    private val uid: Int,
)
