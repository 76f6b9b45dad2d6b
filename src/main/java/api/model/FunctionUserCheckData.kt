package api.model

/**
 * The answer of the function user check and consume requests; callers read none of its fields.
 */
class FunctionUserCheckData
