package subscription

import api.model.RedeemPrefixData
import app.billing.util.RedeemCodes
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.URL
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer
import subscription.config.TalneNixConfig

/**
 * The redeem code's recognition rule: a code typed in or read from the clipboard is offered for redeeming
 * only when it matches the server's prefix rules (read into the SDK's own model), and nothing is
 * offered before the rules are known.
 */
class RedeemCodeRulesTest {
    @After
    fun forgetRules() {
        TalneNixConfig.redeemPrefixData = null
    }

    @Test
    fun codesAreRecognisedByTheServersPrefixRules() {
        assertFalse(RedeemCodes.hasMatchingRedeemPattern("BVMEMBER07"))

        val answer = JsonParser.parseString(URL(StubServer.start() + "/v2/promote/get_redeem_prefix.json").readText()).asJsonObject
        TalneNixConfig.redeemPrefixData = Gson().fromJson(answer.get("data"), RedeemPrefixData::class.java)

        assertTrue(RedeemCodes.hasMatchingRedeemPattern("BVMEMBER07"))
        assertTrue(RedeemCodes.isRedeemCodeAccepted("BVPOINTS50"))
        assertFalse(RedeemCodes.hasMatchingRedeemPattern("hello there"))
        assertFalse(RedeemCodes.isRedeemCodeAccepted("BV123"))
        assertFalse(RedeemCodes.hasMatchingRedeemPattern(""))
    }
}
