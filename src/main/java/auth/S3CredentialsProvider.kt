package auth

import cache.TokenCredentials
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.BasicSessionCredentials

/**
 * Gives the S3 client the credentials of the current upload token.
 */
class S3CredentialsProvider : AWSCredentialsProvider {
    var tokenCredentials: TokenCredentials? = null

    override fun getCredentials(): AWSCredentials {
        val current = tokenCredentials ?: throw IllegalStateException("no upload token credentials")
        return BasicSessionCredentials(current.accessKey, current.secretKey, current.sessionToken)
    }

    override fun refresh() {}
}
