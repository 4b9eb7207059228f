/*
 * Models the data used to activate a reader as a sealed type with two shapes. One is a fixed
 * not-embedded object, and the other is an embedded data class whose values come from its caller.
 * Every property can be read on either shape, so callers may branch on isEmbedded or on the
 * subtype.
 */
package com.stripe.activate

import com.stripe.proto.api.rest.ConnectionType
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb

internal sealed interface ReaderActivationInfo {
    val connectionType: ConnectionType?
    val generateOfflineSessionTokenOnActivate: Boolean
    val shouldActivateWithExpandedLocation: Boolean
    val connectionToken: String
    val remotePosSdkVersionInfo: VersionInfoPb?
    val remotePosSecondarySdkVersionInfo: VersionInfoPb?
    val remotePosDeviceInfo: DeviceInfo?
    val isEmbedded: Boolean
    data object NotEmbedded : ReaderActivationInfo {
        override val connectionType: ConnectionType? = null
        override val generateOfflineSessionTokenOnActivate: Boolean = false
        /**
         * The not-embedded case always asks for the expanded location, while Embedded takes this
         * flag from its caller.
         */
        override val shouldActivateWithExpandedLocation: Boolean = true
        override val connectionToken: String = ""
        override val remotePosSdkVersionInfo: VersionInfoPb? = null
        override val remotePosSecondarySdkVersionInfo: VersionInfoPb? = null
        override val remotePosDeviceInfo: DeviceInfo? = null
        override val isEmbedded: Boolean = false
    }
    data class Embedded(
        override val connectionType: ConnectionType?,
        override val generateOfflineSessionTokenOnActivate: Boolean,
        override val shouldActivateWithExpandedLocation: Boolean,
        override val connectionToken: String,
        override val remotePosSdkVersionInfo: VersionInfoPb?,
        override val remotePosSecondarySdkVersionInfo: VersionInfoPb?,
        override val remotePosDeviceInfo: DeviceInfo?
    ) : ReaderActivationInfo {
        /**
         * Fixed at true rather than passed in, so an Embedded value can never report itself as not
         * embedded.
         */
        override val isEmbedded: Boolean = true
    }
}
