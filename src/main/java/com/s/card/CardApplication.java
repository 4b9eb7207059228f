/*
 * Holds one card application's data: a label, descriptor and version tags, an optional extra tag,
 * a TLV list and an index. Builder assembles instances in one of two ways. It can start from a TLV
 * list and index, with fresh descriptor and version tags. It can also copy an existing
 * application, taking over its list, index, label, tag contents and extra tag. Its public fields
 * can be changed before build() produces the application. toString joins the fields into one text
 * for logs.
 */
package com.s.card;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.ec.TlvList;

import java.util.Arrays;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CardApplication {
    @NotNull
    final Tlv descriptor;
    @NotNull
    final Tlv versionTag;
    @Nullable
    final Tlv extra;
    @NotNull
    final TlvList tlvs;
    int index;
    String label;

    private CardApplication(String string, Tlv tlv, Tlv tlv2, TlvList tlvList, Tlv tlv3, int n) {
        this.label = string;
        this.descriptor = tlv;
        this.versionTag = tlv2;
        this.tlvs = tlvList;
        this.extra = tlv3;
        this.index = n;
    }

    public CardApplication(String string, Tlv tlv, Tlv tlv2, TlvList tlvList, Tlv tlv3, int n, byte marker) {
        this(string, tlv, tlv2, tlvList, tlv3, n);
    }

    @Override
    @NotNull
    public final String toString() {
        Tlv tlv = this.extra;
        // Values are joined in this order: list text, index, label, descriptor hex, version hex,
        // then the extra tag's hex, or null when there is no extra tag.
        Object[] objectArray = new Object[]{this.tlvs.toString(), Integer.valueOf(this.index), this.label, this.descriptor.toHexString(), this.versionTag.toHexString(), tlv != null ? tlv.toHexString() : null};
        return CollectionsKt.u(CollectionsKt.listOf(objectArray), null, null, null, null, 63);
    }

    public static final class Builder {
        public String label;
        public Tlv descriptor;
        public Tlv versionTag;
        public Tlv extra;
        private final TlvList tlvs;
        private final int index;

        public Builder(@NotNull TlvList tlvList, int n) {
            this.tlvs = tlvList;
            this.index = n;
            // Each tag starts from its EmvTag identifier. The copying constructor fills in content
            // afterwards, so a builder made from a list and index alone keeps the tags as created
            // here.
            this.descriptor = new Tlv(EmvTag.CARD_FEATURE_DESCRIPTOR.getTag(), null, 0, 0, 14, null);
            this.versionTag = new Tlv(EmvTag.CARD_FEATURE_VERSION_NUMBER.getTag(), null, 0, 0, 14, null);
        }

        public Builder(@NotNull CardApplication cardApplication) {
            // Reuses the list-and-index constructor, wrapping the source list in a new TlvList so
            // both tags exist before their contents are set below.
            this(new TlvList(cardApplication.tlvs), cardApplication.index);
            Tlv tlv = this.descriptor;
            byte[] byArray = cardApplication.descriptor.getContent();
            // Sets a copied byte array, so later changes to either application's descriptor bytes
            // stay out of the other. Null content stays null.
            tlv.setContent(byArray != null ? Arrays.copyOf(byArray, byArray.length) : null);
            Tlv tlv2 = this.versionTag;
            byte[] byArray2 = cardApplication.versionTag.getContent();
            tlv2.setContent(byArray2 != null ? Arrays.copyOf(byArray2, byArray2.length) : null);
            Tlv tlv3 = cardApplication.extra;
            // The extra tag is taken through its copy() method, or stays null when the source has
            // none.
            this.extra = tlv3 != null ? tlv3.copy() : null;
            this.label = cardApplication.label;
        }

        @NotNull
        public final CardApplication build() {
            // Label and extra stay null unless assigned or copied from a source application.
            return new CardApplication(this.label, this.descriptor, this.versionTag, this.tlvs, this.extra, this.index, (byte) 0);
        }
    }
}
