/*
 * Groups two items and lets billing() mark the first StepItem at SEVENTH.
 */
package com.s.flow

import com.s.items.ItemGroup
import com.s.steps.StepItem

class BillingActivity : ItemGroup(count = 2) {

    val billing = byteInfoList[0] as StepItem

    fun billing() {
        billing.mark(StepItem.Stage.SEVENTH, true)
    }

}
