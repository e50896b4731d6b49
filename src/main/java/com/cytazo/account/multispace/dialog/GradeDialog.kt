/*
 * Rating prompt built on ConfirmDialog: the positive button opens the market via MarketUtils, and
 * the negative and close controls just dismiss.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.market.MarketUtils

class GradeDialog(context: Context) : ConfirmDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs when the dialog is first shown, not at construction, so only a shown
        // prompt makes GradePrompter.shouldShowGrade return false from then on.
        GradePrompter.markGradeShown()
    }

    init {
        setContentView(R.layout.dialog_grade)

        findViewById<View>(R.id.close).setOnClickListener { dismiss() }

        setPositiveListener(View.OnClickListener {
            MarketUtils.openMarket(context)
            dismiss()
        })

        setNegativeListener(View.OnClickListener {
            dismiss()
        })
    }
}
