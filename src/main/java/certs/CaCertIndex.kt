/*
 * Groups CA certificates by subject principal when constructed, then finds a certificate's issuer.
 * It looks up the certificate's issuer principal and tries verify with each candidate's public
 * key. Candidates with the same subject are tried in insertion order, and the first one that
 * verifies is returned. Null comes back when no principal matches or no key verifies. Two indexes
 * are equal when their maps are equal.
 */
package certs

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import javax.security.auth.x500.X500Principal

/**
 * A [CaCertIndex] indexes CA certificates by the subjectDN.
 */
class CaCertIndex(vararg caCerts: X509Certificate): IssuerFinder{
    @JvmField
    val issuersByPrincipal: LinkedHashMap<X500Principal, java.util.LinkedHashSet<X509Certificate>>

    override fun findIssuer(certificate: X509Certificate): X509Certificate? {
        var result: X509Certificate? = null
        val candidates = issuersByPrincipal[certificate.issuerX500Principal]
        candidates?.let {
            for (candidate in it) {
                try {
                    // verify throws when the signature doesn't match this key, so a throw moves on
                    // to the next candidate.
                    certificate.verify(candidate.publicKey)
                    result = candidate
                    break
                } catch (e: Exception) {
                    // Not this issuer
                }
            }
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||  other is CaCertIndex && other.issuersByPrincipal == issuersByPrincipal
    }

    override fun hashCode(): Int {
        return issuersByPrincipal.hashCode()
    }

    init {
        val map = LinkedHashMap<X500Principal, java.util.LinkedHashSet<X509Certificate>>()
        for (cert in caCerts) {
            val subjectDN = cert.subjectX500Principal
            // This local shadows the constructor's caCerts parameter and holds the set for one
            // subject.
            var caCerts = map[subjectDN]
            if (null == caCerts) {
                caCerts = java.util.LinkedHashSet()
                map[subjectDN] = caCerts
            }
            // The set ignores a certificate equal to one already stored.
            caCerts.add(cert)
        }
        issuersByPrincipal = map
    }
}
