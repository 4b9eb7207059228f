/*
 * Holds a tearing recovery log as one state object that callers query, match against card data,
 * copy into TLV lists and wipe. update replaces the state with a rebuilt copy of the given one,
 * while clear mutates the current state in place. Equality, hashing and text all delegate to the
 * state.
 */
package com.s.dz

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.ec.TlvList

class DefaultTearingRecoveryLog private constructor(private var state: TearingRecoveryLogState) : TearingRecoveryLog {

    private constructor(builder: TearingRecoveryLogState.Builder) : this(builder.build())

    constructor() : this(TearingRecoveryLogState.Builder(TlvList(null), 0))

    override fun value(): Tlv? = state._value

    override fun isEmpty(): Boolean = state.run {
        aids.items.isEmpty() && defaultAid.isNullOrEmpty() && label.content == null && appName.content == null
    }

    /**
     * For every item in tlvs, sets its data to a copy of the stored AID entry with the same key
     * name, or to null when none exists.
     */
    override fun fillData(tlvs: TlvList) = tlvs.forEachItem {
        data = state.aids.get(key.name)?.data?.copyOf()
    }

    override fun update(build: TearingRecoveryLogState) {
        state = TearingRecoveryLogState.Builder(build).build()
    }

    /**
     * True only when the candidate AID equals the default AID and the label bytes equal the
     * descriptor bytes. A missing version number gives false, and a null app name is compared as
     * an empty array.
     */
    override fun matches(recoveryLogMatchingData: TearingRecoveryLogMatchingData): Boolean =
        recoveryLogMatchingData.candidateAid == state.defaultAid
                && state.label.content != null
                && recoveryLogMatchingData.cardFeatureDescriptor != null
                && state.label.content
                .contentEquals(recoveryLogMatchingData.cardFeatureDescriptor.toByteArray())
                && recoveryLogMatchingData.cardVersionNumber?.content
                ?.contentEquals(state.appName.content ?: ByteArray(0)) == true

    override fun application(): Int = state.application

    override fun aids(): TlvList = state.aids

    override fun clear() {
        state.run {
            label.clear()
            appName.clear()
            aids.clear()
            _value?.clear()
            defaultAid = null
            application = 0
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is DefaultTearingRecoveryLog && state == other.state

    override fun hashCode(): Int {
        return state.hashCode()
    }

    override fun toString(): String {
        return state.toString()
    }


}
