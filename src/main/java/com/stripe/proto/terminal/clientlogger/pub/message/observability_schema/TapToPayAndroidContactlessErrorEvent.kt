/*
 * Holds one contactless-payment error event as an immutable proto3 message and converts it to and
 * from the protobuf wire format. Callers create an instance through the constructor, `copy`, the
 * nested `Builder` or the companion `build` DSL, and `newBuilder` turns an instance back into a
 * `Builder`. The companion `ADAPTER` sizes, encodes and decodes instances. On encode, scalar
 * fields equal to their default are skipped and unknown fields are appended; on decode, fields are
 * read back into a new instance. Enum numbers that the nested `Outcome` and `TransactionType` do
 * not recognize are kept as unknown fields, so they survive a decode/encode round trip.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.observability_schema

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.checkElementsNotNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every scalar field uses OMIT_IDENTITY, so its default (empty string, or the INVALID enum
 * constant with number 0) is never written and an absent field decodes to that same default. The
 * two list parameters are not properties here; they are copied into the read-only properties
 * declared in the class body.
 */
class TapToPayAndroidContactlessErrorEvent(
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.TapToPayAndroidContactlessErrorEvent${'$'}Outcome#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  @JvmField
  public val outcome: Outcome = Outcome.OUTCOME_INVALID,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sdkVersion",
    schemaIndex = 1
  )
  @JvmField
  public val sdk_version: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "merchantId",
    schemaIndex = 2
  )
  @JvmField
  public val merchant_id: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "intentId",
    schemaIndex = 3
  )
  @JvmField
  public val intent_id: String = "",
  apdu_commands: List<String> = emptyList(),
  apdu_tlv_responses: List<String> = emptyList(),
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "emvResponse",
    schemaIndex = 6
  )
  @JvmField
  public val emv_response: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "errorMessage",
    schemaIndex = 7
  )
  @JvmField
  public val error_message: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "applicationId",
    schemaIndex = 8
  )
  @JvmField
  public val application_id: String = "",
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "chargeId",
    schemaIndex = 9
  )
  @JvmField
  public val charge_id: String = "",
  @field:WireField(
    tag = 11,
    adapter = "com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.TapToPayAndroidContactlessErrorEvent${'$'}TransactionType#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "transactionType",
    schemaIndex = 10
  )
  @JvmField
  public val transaction_type: TransactionType = TransactionType.TRANSACTION_TYPE_INVALID,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TapToPayAndroidContactlessErrorEvent, TapToPayAndroidContactlessErrorEvent.Builder>(ADAPTER,
    unknownFields) {
  // `immutableCopyOf` stores a read-only copy, so later changes to the caller's list do not reach
  // the message. Each element is written as a separate tag 5 entry.
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "apduCommands",
    schemaIndex = 4
  )
  @JvmField
  public val apdu_commands: List<String> = immutableCopyOf("apdu_commands", apdu_commands)

  // Each element is written as a separate tag 6 entry, and the list is copied the same way as
  // `apdu_commands`.
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "apduTlvResponses",
    schemaIndex = 5
  )
  @JvmField
  public val apdu_tlv_responses: List<String> = immutableCopyOf("apdu_tlv_responses",
      apdu_tlv_responses)

  // Copies every field plus the unknown-field bytes, so calling `build()` on an unchanged builder
  // produces a message equal to this one.
  public override fun newBuilder(): Builder = Builder().also { builder ->
    builder.outcome = outcome
    builder.sdk_version = sdk_version
    builder.merchant_id = merchant_id
    builder.intent_id = intent_id
    builder.apdu_commands = apdu_commands
    builder.apdu_tlv_responses = apdu_tlv_responses
    builder.emv_response = emv_response
    builder.error_message = error_message
    builder.application_id = application_id
    builder.charge_id = charge_id
    builder.transaction_type = transaction_type
    builder.addUnknownFields(unknownFields())
  }

  // Unknown-field bytes count toward equality, so two events with the same known fields but
  // different unrecognized data are not equal. The lists are compared element by element, in
  // order.
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TapToPayAndroidContactlessErrorEvent) return false
    if (unknownFields() != other.unknownFields()) return false
    if (outcome != other.outcome) return false
    if (sdk_version != other.sdk_version) return false
    if (merchant_id != other.merchant_id) return false
    if (intent_id != other.intent_id) return false
    if (apdu_commands != other.apdu_commands) return false
    if (apdu_tlv_responses != other.apdu_tlv_responses) return false
    if (emv_response != other.emv_response) return false
    if (error_message != other.error_message) return false
    if (application_id != other.application_id) return false
    if (charge_id != other.charge_id) return false
    if (transaction_type != other.transaction_type) return false
    return true
  }

  // The hash is cached in the inherited `hashCode` slot, and 0 means "not yet computed". The hash
  // starts from the unknown fields and folds in each field as `result * 37 + fieldHash`, with Int
  // overflow wrapping silently. A message whose hash happens to be exactly 0 is recomputed on
  // every call.
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields().hashCode()
      result = result * 37 + outcome.hashCode()
      result = result * 37 + sdk_version.hashCode()
      result = result * 37 + merchant_id.hashCode()
      result = result * 37 + intent_id.hashCode()
      result = result * 37 + apdu_commands.hashCode()
      result = result * 37 + apdu_tlv_responses.hashCode()
      result = result * 37 + emv_response.hashCode()
      result = result * 37 + error_message.hashCode()
      result = result * 37 + application_id.hashCode()
      result = result * 37 + charge_id.hashCode()
      result = result * 37 + transaction_type.hashCode()
      super.hashCode = result
    }
    return result
  }

  // Scalar fields are always listed, even when empty, while the two lists appear only when they
  // are non-empty. String values go through `sanitize`, and unknown fields are never shown.
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """outcome=$outcome"""
    result += """sdk_version=${sdk_version.sanitize()}"""
    result += """merchant_id=${merchant_id.sanitize()}"""
    result += """intent_id=${intent_id.sanitize()}"""
    if (apdu_commands.isNotEmpty()) {
      result += """apdu_commands=${apdu_commands.sanitize()}"""
    }
    if (apdu_tlv_responses.isNotEmpty()) {
      result += """apdu_tlv_responses=${apdu_tlv_responses.sanitize()}"""
    }
    result += """emv_response=${emv_response.sanitize()}"""
    result += """error_message=${error_message.sanitize()}"""
    result += """application_id=${application_id.sanitize()}"""
    result += """charge_id=${charge_id.sanitize()}"""
    result += """transaction_type=$transaction_type"""
    return result.joinToString(prefix = "TapToPayAndroidContactlessErrorEvent{", separator = ", ",
        postfix = "}")
  }

  // Goes through the primary constructor, so any list passed in is copied again by
  // `immutableCopyOf`. Omitted arguments keep this instance's values, including its unknown
  // fields.
  public fun copy(
    outcome: Outcome = this.outcome,
    sdk_version: String = this.sdk_version,
    merchant_id: String = this.merchant_id,
    intent_id: String = this.intent_id,
    apdu_commands: List<String> = this.apdu_commands,
    apdu_tlv_responses: List<String> = this.apdu_tlv_responses,
    emv_response: String = this.emv_response,
    error_message: String = this.error_message,
    application_id: String = this.application_id,
    charge_id: String = this.charge_id,
    transaction_type: TransactionType = this.transaction_type,
    unknownFields: ByteString = this.unknownFields(),
  ): TapToPayAndroidContactlessErrorEvent = TapToPayAndroidContactlessErrorEvent(outcome,
      sdk_version, merchant_id, intent_id, apdu_commands, apdu_tlv_responses, emv_response,
      error_message, application_id, charge_id, transaction_type, unknownFields)

  // A mutable staging object whose fields start at the same defaults as the message. Nothing is
  // validated until `build()` hands the values to the message constructor.
  public class Builder :
      Message.Builder<TapToPayAndroidContactlessErrorEvent, Builder>() {
    @JvmField
    public var outcome: Outcome = Outcome.OUTCOME_INVALID

    @JvmField
    public var sdk_version: String = ""

    @JvmField
    public var merchant_id: String = ""

    @JvmField
    public var intent_id: String = ""

    @JvmField
    public var apdu_commands: List<String> = emptyList()

    @JvmField
    public var apdu_tlv_responses: List<String> = emptyList()

    @JvmField
    public var emv_response: String = ""

    @JvmField
    public var error_message: String = ""

    @JvmField
    public var application_id: String = ""

    @JvmField
    public var charge_id: String = ""

    @JvmField
    public var transaction_type: TransactionType = TransactionType.TRANSACTION_TYPE_INVALID

    public fun outcome(outcome: Outcome): Builder = apply {
      this.outcome = outcome
    }

    public fun sdk_version(sdk_version: String): Builder = apply {
      this.sdk_version = sdk_version
    }

    public fun merchant_id(merchant_id: String): Builder = apply {
      this.merchant_id = merchant_id
    }

    public fun intent_id(intent_id: String): Builder = apply {
      this.intent_id = intent_id
    }

    // `checkElementsNotNull` rejects a list that contains null elements, which a Java caller could
    // pass. The list itself is stored as given and is only copied when `build()` runs the message
    // constructor.
    public fun apdu_commands(apdu_commands: List<String>): Builder = apply {
      checkElementsNotNull(apdu_commands)
      this.apdu_commands = apdu_commands
    }

    // Same null-element check as `apdu_commands`, applied before the list is stored.
    public fun apdu_tlv_responses(apdu_tlv_responses: List<String>): Builder = apply {
      checkElementsNotNull(apdu_tlv_responses)
      this.apdu_tlv_responses = apdu_tlv_responses
    }

    public fun emv_response(emv_response: String): Builder = apply {
      this.emv_response = emv_response
    }

    public fun error_message(error_message: String): Builder = apply {
      this.error_message = error_message
    }

    public fun application_id(application_id: String): Builder = apply {
      this.application_id = application_id
    }

    public fun charge_id(charge_id: String): Builder = apply {
      this.charge_id = charge_id
    }

    public fun transaction_type(transaction_type: TransactionType): Builder = apply {
      this.transaction_type = transaction_type
    }

    // `buildUnknownFields()` supplies the bytes gathered by `addUnknownFields`, for example those
    // carried over from `newBuilder()`.
    public override fun build(): TapToPayAndroidContactlessErrorEvent =
        TapToPayAndroidContactlessErrorEvent(
      outcome,
      sdk_version,
      merchant_id,
      intent_id,
      apdu_commands,
      apdu_tlv_responses,
      emv_response,
      error_message,
      application_id,
      charge_id,
      transaction_type,
      buildUnknownFields()
    )
  }

  public companion object {
    /**
     * Registered as LENGTH_DELIMITED because an embedded message is written as a length-prefixed
     * byte run. The type URL and the PROTO_3 syntax identify this message to tooling that resolves
     * types by URL.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<TapToPayAndroidContactlessErrorEvent> =
        object : ProtoAdapter<TapToPayAndroidContactlessErrorEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      TapToPayAndroidContactlessErrorEvent::class, 
      "type.googleapis.com/com.stripe.terminal.clientlogger.pub.message.observability_schema.TapToPayAndroidContactlessErrorEvent", 
      PROTO_3, 
      null, 
      "src/proto/com/stripe/terminal/clientlogger/pub/message/observability_schema/event_data.proto"
    ) {
      // Must apply exactly the same skip conditions as both `encode` overloads, or the computed
      // length will disagree with the bytes actually written. For example, `sdk_version = "1.0"`
      // adds 5: one key byte for tag 2, one length byte, and three UTF-8 bytes.
      public override fun encodedSize(`value`: TapToPayAndroidContactlessErrorEvent): Int {
        var size = value.unknownFields.size
        if (value.outcome != TapToPayAndroidContactlessErrorEvent.Outcome.OUTCOME_INVALID) size += TapToPayAndroidContactlessErrorEvent.Outcome.ADAPTER.encodedSizeWithTag(1, value.outcome)
        if (value.sdk_version != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.sdk_version)
        if (value.merchant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.merchant_id)
        if (value.intent_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.intent_id)
        // An empty list adds nothing. Each element costs its own key, length prefix and bytes,
        // because repeated strings are never packed.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.apdu_commands)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.apdu_tlv_responses)
        if (value.emv_response != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7,
            value.emv_response)
        if (value.error_message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8,
            value.error_message)
        if (value.application_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9,
            value.application_id)
        if (value.charge_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(10,
            value.charge_id)
        if (value.transaction_type != TapToPayAndroidContactlessErrorEvent.TransactionType.TRANSACTION_TYPE_INVALID) size += TapToPayAndroidContactlessErrorEvent.TransactionType.ADAPTER.encodedSizeWithTag(11, value.transaction_type)
        return size
      }

      // Writes fields in ascending tag order, and then appends the unknown-field bytes unchanged
      // at the end.
      public override fun encode(writer: ProtoWriter, `value`: TapToPayAndroidContactlessErrorEvent) {
        if (value.outcome != TapToPayAndroidContactlessErrorEvent.Outcome.OUTCOME_INVALID) TapToPayAndroidContactlessErrorEvent.Outcome.ADAPTER.encodeWithTag(writer, 1, value.outcome)
        if (value.sdk_version != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sdk_version)
        if (value.merchant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.merchant_id)
        if (value.intent_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.intent_id)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.apdu_commands)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.apdu_tlv_responses)
        if (value.emv_response != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.emv_response)
        if (value.error_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 8,
            value.error_message)
        if (value.application_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 9,
            value.application_id)
        if (value.charge_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 10, value.charge_id)
        if (value.transaction_type != TapToPayAndroidContactlessErrorEvent.TransactionType.TRANSACTION_TYPE_INVALID) TapToPayAndroidContactlessErrorEvent.TransactionType.ADAPTER.encodeWithTag(writer, 11, value.transaction_type)
        writer.writeBytes(value.unknownFields)
      }

      // `ReverseProtoWriter` fills its output from the back, so the calls run in mirror order:
      // unknown fields first, then tags 11 down to 1. The finished bytes match the forward
      // `encode`.
      public override fun encode(writer: ReverseProtoWriter, `value`: TapToPayAndroidContactlessErrorEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.transaction_type != TapToPayAndroidContactlessErrorEvent.TransactionType.TRANSACTION_TYPE_INVALID) TapToPayAndroidContactlessErrorEvent.TransactionType.ADAPTER.encodeWithTag(writer, 11, value.transaction_type)
        if (value.charge_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 10, value.charge_id)
        if (value.application_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 9,
            value.application_id)
        if (value.error_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 8,
            value.error_message)
        if (value.emv_response != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.emv_response)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.apdu_tlv_responses)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.apdu_commands)
        if (value.intent_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.intent_id)
        if (value.merchant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.merchant_id)
        if (value.sdk_version != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sdk_version)
        if (value.outcome != TapToPayAndroidContactlessErrorEvent.Outcome.OUTCOME_INVALID) TapToPayAndroidContactlessErrorEvent.Outcome.ADAPTER.encodeWithTag(writer, 1, value.outcome)
      }

      // Each local starts at the field's default, so a tag missing from the input leaves that
      // default in place. A repeated scalar tag overwrites the earlier value, so the last one
      // wins, while list tags append one element per occurrence, in input order.
      public override fun decode(reader: ProtoReader): TapToPayAndroidContactlessErrorEvent {
        var outcome: Outcome = Outcome.OUTCOME_INVALID
        var sdk_version: String = ""
        var merchant_id: String = ""
        var intent_id: String = ""
        val apdu_commands = mutableListOf<String>()
        val apdu_tlv_responses = mutableListOf<String>()
        var emv_response: String = ""
        var error_message: String = ""
        var application_id: String = ""
        var charge_id: String = ""
        var transaction_type: TransactionType = TransactionType.TRANSACTION_TYPE_INVALID
        // `forEachTag` returns the bytes collected by `readUnknownField` and `addUnknownField`,
        // and these become the message's unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An enum number outside `Outcome` makes the adapter throw. The raw number is then
            // kept as an unknown varint under tag 1 so it is re-emitted on encode, and `outcome`
            // keeps its previous value, `OUTCOME_INVALID` unless an earlier tag 1 set it.
            1 -> try {
              outcome = TapToPayAndroidContactlessErrorEvent.Outcome.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> sdk_version = ProtoAdapter.STRING.decode(reader)
            3 -> merchant_id = ProtoAdapter.STRING.decode(reader)
            4 -> intent_id = ProtoAdapter.STRING.decode(reader)
            5 -> apdu_commands.add(ProtoAdapter.STRING.decode(reader))
            6 -> apdu_tlv_responses.add(ProtoAdapter.STRING.decode(reader))
            7 -> emv_response = ProtoAdapter.STRING.decode(reader)
            8 -> error_message = ProtoAdapter.STRING.decode(reader)
            9 -> application_id = ProtoAdapter.STRING.decode(reader)
            10 -> charge_id = ProtoAdapter.STRING.decode(reader)
            // Handled like tag 1: an unrecognized transaction type number is kept as an unknown
            // varint under tag 11 rather than failing the decode.
            11 -> try {
              transaction_type = TapToPayAndroidContactlessErrorEvent.TransactionType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable lists built above pass through the constructor, which stores read-only
        // copies of them.
        return TapToPayAndroidContactlessErrorEvent(
          outcome = outcome,
          sdk_version = sdk_version,
          merchant_id = merchant_id,
          intent_id = intent_id,
          apdu_commands = apdu_commands,
          apdu_tlv_responses = apdu_tlv_responses,
          emv_response = emv_response,
          error_message = error_message,
          application_id = application_id,
          charge_id = charge_id,
          transaction_type = transaction_type,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are cleared. Every known field, including `merchant_id`,
      // `intent_id` and the APDU lists, is returned unchanged.
      public override fun redact(`value`: TapToPayAndroidContactlessErrorEvent): TapToPayAndroidContactlessErrorEvent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Fixed serialization version id for the class.
     */
    private const val serialVersionUID: Long = 0L

    /**
     * Kotlin DSL shortcut: the lambda sets fields on a fresh `Builder`, and the result of its
     * `build()` is returned.
     */
    public inline fun build(body: Builder.() -> Unit): TapToPayAndroidContactlessErrorEvent =
        Builder().apply(body).build()
  }

  // Each constant's `value` is its wire number. Number 0 (`OUTCOME_INVALID`) is the proto3 default
  // and is never written by the message adapter.
  public enum class Outcome(
    public override val `value`: Int,
  ) : WireEnum {
    OUTCOME_INVALID(0),
    DECLINED(1),
    NO_MUTUALLY_SUPPORTED_APPLICATIONS(2),
    SEE_PHONE(3),
    SELECT_NEXT(4),
    RECOVERABLE_ERROR(5),
    IRRECOVERABLE_ERROR(6),
    ;

    public companion object {
      /**
       * `EnumAdapter` reads and writes the constant as a varint and uses `OUTCOME_INVALID` as the
       * identity value. It relies on `fromValue` below to map numbers back to constants.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<Outcome> = object : EnumAdapter<Outcome>(
          Outcome::class, 
          PROTO_3, 
          OUTCOME_INVALID
        ) {
        public override fun fromValue(`value`: Int): Outcome? = Outcome.fromValue(value)
      }

      /**
       * Returns null for any number other than 0 to 6. The adapter then reports that number as not
       * found, and the message decoder keeps it as an unknown field. A new constant must be added
       * both to the enum list and to this `when`.
       */
      @JvmStatic
      public fun fromValue(`value`: Int): Outcome? = when (value) {
        0 -> OUTCOME_INVALID
        1 -> DECLINED
        2 -> NO_MUTUALLY_SUPPORTED_APPLICATIONS
        3 -> SEE_PHONE
        4 -> SELECT_NEXT
        5 -> RECOVERABLE_ERROR
        6 -> IRRECOVERABLE_ERROR
        else -> null
      }
    }
  }

  // Wire numbers for the kind of transaction. 0 (`TRANSACTION_TYPE_INVALID`) is the default and is
  // left out of encoded output.
  public enum class TransactionType(
    public override val `value`: Int,
  ) : WireEnum {
    TRANSACTION_TYPE_INVALID(0),
    PURCHASE(1),
    REFUND(2),
    ;

    public companion object {
      /**
       * Varint adapter whose identity value is `TRANSACTION_TYPE_INVALID`, and which looks numbers
       * up through `fromValue`.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<TransactionType> = object : EnumAdapter<TransactionType>(
          TransactionType::class, 
          PROTO_3, 
          TRANSACTION_TYPE_INVALID
        ) {
        public override fun fromValue(`value`: Int): TransactionType? = TransactionType.fromValue(value)
      }

      /**
       * Maps 0, 1 and 2 to their constants and returns null for any other number, for example 3.
       * That null ends up as an unknown tag 11 field during message decode.
       */
      @JvmStatic
      public fun fromValue(`value`: Int): TransactionType? = when (value) {
        0 -> TRANSACTION_TYPE_INVALID
        1 -> PURCHASE
        2 -> REFUND
        else -> null
      }
    }
  }
}
