package puff

/**
 * The headers an APM file upload carries: the upload module and the app it comes from.
 */
object PuffHeaders {
    @JvmStatic
    fun build(module: String, appName: String?): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Puff-Module"] = module
        if (!appName.isNullOrEmpty()) headers["Puff-App"] = appName
        return headers
    }
}
