package com.s.eg

/**
 * The binder caller that CallerVerifier.withCallerInfo captured: its package name, process id and
 * user id.
 */
class CallerInfo(val packageName: String?, val pid: Int, val uid: Int)
