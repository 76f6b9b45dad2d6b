/*
 * Forwards the level picked in the level-up dialog to the page as a map holding its index, tagged
 * with the script's handlerCode and the request model.
 */
package com.renvozo.library.mtsubxml.h5.script

import com.renvozo.library.mtsubxml.ui.LanveBexLevelUpDialog
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * The callback for [TalneNixShowLevelBottomSheet].
 */
internal class LevelBottomSheetScriptCallback(
    private val script: TalneNixShowLevelBottomSheet,
    private val model: TalneNixShowLevelBottomSheet.Model,
) : LanveBexLevelUpDialog.OnLevelSelectListener {

    /**
     * The index is passed on unchanged, so picking index 2 sends {index: 2}; no range check
     * happens here.
     */
    override fun onLevelSelected(index: Int) {
        val result = HashMap<String, Any>(4)
        result["index"] = index

        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = result,
            )
        )
    }
}
