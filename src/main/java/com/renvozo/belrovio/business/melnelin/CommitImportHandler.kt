package com.renvozo.belrovio.business.melnelin

import app.melnelin.MelneLinImportResult

class CommitImportHandler(
    private val viewModel: MelneLinViewModel,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        result: Any?,
        onSuccess: Any?,
    ): Any? {
        // Both casts are checked here, so wrong argument types fail before commitImport runs.
        viewModel.commitImport(result as MelneLinImportResult, onSuccess as () -> Unit)
        return Unit
    }
}
