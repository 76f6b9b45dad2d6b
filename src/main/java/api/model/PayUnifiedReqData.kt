package api.model

/**
 * The request of TalneNix.payUnified, which has no body to read it.
 */
class PayUnifiedReqData
