/*
 * Bodiless HistorySkuCallback; TalneNix's delayed history lookup passes a new instance with
 * "all_history".
 */
package com.renvozo.library.talnenix

class HistorySkuRetryCallback : TalneNix.HistorySkuCallback
