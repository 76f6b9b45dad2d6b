/*
 * Base for reports returning their data as a JSONObject, with shared keys for the name, category
 * and actions fields and each action's label and metric.
 */
package com.renvozo.library.appcia.base.report

import org.json.JSONObject

abstract class ApmReport<ARInitConfig>(config: ARInitConfig) :
    BaseReport<ARInitConfig>(config) {

    companion object {
        @JvmStatic
        val BODY_INFO_NAME = "name"
        @JvmStatic
        val BODY_INFO_CATEGORY = "category"
        @JvmStatic
        val BODY_INFO_ACTIONS = "actions"
        @JvmStatic
        val BODY_INFO_ACTIONS_LABEL = "label"
        @JvmStatic
        val BODY_INFO_ACTIONS_METRIC = "metric"
    }

    abstract fun report(): JSONObject
}
