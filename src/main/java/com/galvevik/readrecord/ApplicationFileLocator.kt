package com.galvevik.readrecord

import com.galvevik.response.RecordResponse
import com.galvevik.util.Clearable

/**
 * Holds the record responses read for one ReadRecordParameters and iterates over them. clear()
 * clears each response and then empties the list.
 */
data class ApplicationFileLocator(
        val readRecordParameter: ReadRecordParameters
) : Clearable, Iterable<RecordResponse> {

    override fun clear() {
        records.forEach(RecordResponse::clear)
        records.clear()
    }

    override fun iterator(): Iterator<RecordResponse> = records.iterator()

    val records = mutableListOf<RecordResponse>()
}
