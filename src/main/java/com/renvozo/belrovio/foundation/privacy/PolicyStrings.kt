/*
 * Maps each policy document to the string resource used as its page title. The when has no else
 * branch, so adding a PolicyDocument constant stops compilation here until it is given a title.
 */
package com.renvozo.belrovio.foundation.privacy

import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.policy.PolicyDocument

/** 协议文档对应的标题字符串资源。 */
fun titleResId(document: PolicyDocument): Int = when (document) {
    // This title is a format string that takes the app name, so createIntent fills it directly and
    // does not use this mapping.
    PolicyDocument.INVITE_CODE_POINTS_RULES -> R.string.policy_invite_code_points_rules
    PolicyDocument.USER_AGREEMENT -> R.string.policy_user_agreement
    PolicyDocument.PRIVACY_POLICY -> R.string.privacy_policy
    PolicyDocument.DATA_COLLECTION_LIST -> R.string.policy_data_collection_list
    PolicyDocument.PERMISSION_USAGE -> R.string.policy_permission_usage
    PolicyDocument.THIRD_PARTY_SHARING -> R.string.policy_third_party_sharing
    PolicyDocument.MEMBERSHIP_AGREEMENT -> R.string.policy_membership_agreement
    PolicyDocument.PRIVACY_SUMMARY -> R.string.policy_privacy_summary
    PolicyDocument.MINOR_PROTECTION -> R.string.policy_minor_protection
    PolicyDocument.REGULATORY_INFO -> R.string.policy_regulatory_info
    PolicyDocument.POINTS_RECHARGE_AGREEMENT -> R.string.policy_points_recharge_agreement
    // Review rules and the note content declaration reuse titles from the report and publish
    // strings, not policy_ ones.
    PolicyDocument.REVIEW_RULES -> R.string.report_rules
    PolicyDocument.PUBLISH_UNLOCK_GUIDELINES -> R.string.policy_publish_unlock_guidelines
    PolicyDocument.NOTE_CONTENT_DECLARATION -> R.string.publish_declaration_title
}
