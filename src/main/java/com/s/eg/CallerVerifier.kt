/*
 * Gives a binder-facing method the caller's package name, pid and uid as a CallerInfo receiver. It
 * then runs the block with the calling identity cleared and always restores that identity
 * afterwards.
 */
package com.s.eg

import android.content.Context
import android.os.Binder

class CallerVerifier {

    companion object {

        // Captures the binder caller, then runs the block under this process's own identity
        inline fun withCallerInfo(context: Context, function: CallerInfo.() -> Unit) {
            // getNameForUid can return null when the uid has no name, so CallerInfo may receive a
            // null package name.
            val PackageName = context.packageManager.getNameForUid(Binder.getCallingUid())

            val PID = Binder.getCallingPid()
            val UID = Binder.getCallingUid()
            val caller = CallerInfo(PackageName, PID, UID)
            // The caller's details are read before clearing, because once cleared the calling uid
            // and pid report this process. The finally block restores the identity even if the
            // block throws.
            val token = Binder.clearCallingIdentity()
            try {
                caller.function()
            } finally {
                Binder.restoreCallingIdentity(token)
            }
        }
    }

}
