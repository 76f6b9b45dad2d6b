package com.renvozo.belrovio.foundation.policy

/** A policy page on the policy host ([policy.PolicyUrls.host]); [path] is its place there. */
enum class PolicyDocument(val path: String) {
    USER_AGREEMENT("user-agreement.html"),
    PRIVACY_POLICY("privacy-policy.html"),
    DATA_COLLECTION_LIST("data-collection-list.html"),
    PERMISSION_USAGE("permission-usage.html"),
    THIRD_PARTY_SHARING("third-party-sharing.html"),
    MEMBERSHIP_AGREEMENT("membership-agreement.html"),
    POINTS_RECHARGE_AGREEMENT("points-recharge-agreement.html"),
    PRIVACY_SUMMARY("privacy-summary.html"),
    MINOR_PROTECTION("minor-protection.html"),
    REGULATORY_INFO("regulatory-info.html"),
    INVITE_CODE_POINTS_RULES("invite-code-points-rules.html"),
    REVIEW_RULES("review-rules.html"),
    PUBLISH_UNLOCK_GUIDELINES("publish-unlock-guidelines.html"),
    NOTE_CONTENT_DECLARATION("note-content-declaration.html"),
}
