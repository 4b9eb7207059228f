/*
 * Declares access to the current card application's TLV list, extra tag and index. It also offers
 * a way to set an application, a check against tearing-recovery matching data, and clearing
 * through Clearable.
 */
package com.s.card;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.du.Clearable;
import com.s.ec.TlvList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CardApplicationService
extends Clearable {

    @NotNull
    TlvList getTlvs();
    void setTlvs(@NotNull TlvList tlvList);
    void setCardApplication(@NotNull CardApplication cardApplication);

    @Nullable
    Tlv getExtra();

    boolean hasCardApplication();

    int getIndex();

    boolean matches(@NotNull TearingRecoveryLogMatchingData matchingData);
}
