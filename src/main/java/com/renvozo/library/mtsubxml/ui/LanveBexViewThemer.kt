/*
 * Recolors an already inflated subscription screen by walking its view tree and setting text
 * colors, background colors and drawables resolved from the theme of a ContextThemeWrapper.
 * applyLanveBexTheme first checks which marker containers exist to pick a layout variant. It then
 * makes a fixed sequence of passes in which later writes override earlier ones for the same view,
 * so the order of the calls decides the final colors. The helper methods find views by id and do
 * nothing when an id is absent, which lets one routine serve layouts that contain only some of
 * these views. Three footer link colors may come from server config strings and fall back to theme
 * attributes when a string is blank or cannot be parsed.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Color
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * Applies theme colors and drawables to the VIP subscription dialog View elements.
 *
 * Colors are resolved via the talnenix_color_* theme attributes at runtime; some footer
 * links may be overridden by color strings from the server config.
 */
object LanveBexViewThemer {

    /**
     * A null rootView returns at once. Views added after this call keep their old colors, because
     * every step looks views up by id, or walks the tree, only at call time. selectedOption must
     * be non-null; see the option step near the end.
     */
    @JvmStatic
    fun applyLanveBexTheme(
        rootView: View?,
        dialogContext: ContextThemeWrapper,
        selectedOption: Int?,
        serve: TalneNixWindowConfigForServe?
    ) {
        if (rootView == null) return

        // The layout variant is inferred from which marker views exist. activity_ll marks the
        // activity page. The non-member variant needs activity_sv present and nonmerber_rv absent.
        // The sub button row marks the buy view. Example: a root holding activity_ll and
        // activity_sv but no nonmerber_rv makes isActivity and isNonMember both true.
        val isActivity = runCatching { rootView.findViewById<View?>(R.id.talnenix_activity_ll) }.getOrNull() != null
        val isNonMember = runCatching { rootView.findViewById<View?>(R.id.talnenix_activity_sv) }.getOrNull() != null
                && runCatching { rootView.findViewById<View?>(R.id.talnenix_activity_nonmerber_rv) }.getOrNull() == null
        val isBuySubView =
            runCatching { rootView.findViewById<View?>(R.id.talnenix_vip__tv_vip_sub_btn_ll) }.getOrNull() != null

        // Used only as the text color of the footer links below: contentLinkTertiary on the
        // activity page and contentSecondary otherwise.
        val bgColorAttr = if (isActivity) R.attr.talnenix_color_contentLinkTertiary
        else R.attr.talnenix_color_contentSecondary

        val isNonMemberLayout = isNonMember
        val isSubscribedLayout = isActivity

        // Branch order matters. When both flags are true, the non-member color wins. The result
        // colors the two protocol agreement texts.
        val tvBenefitsColorAttr = when {
            isNonMemberLayout -> R.attr.talnenix_color_contentPrimary
            isSubscribedLayout -> R.attr.talnenix_color_contentDescriptionLabel
            else -> R.attr.talnenix_color_contentSecondary
        }
        val tvBuyGiftColorAttr = if (isSubscribedLayout) R.attr.talnenix_color_contentSubscriptionBonus
        else R.attr.talnenix_color_contentAdditionalGiftText

        // Only on the activity page do the root and the activity_ll container both get the primary
        // page background color.
        if (isActivity) {
            val bgColor = dialogContext.resolveThemeColor(R.attr.talnenix_color_backgroundPagePrimary)
            rootView.setBackgroundColor(bgColor)
            runCatching { rootView.findViewById<View?>(R.id.talnenix_activity_ll) }.getOrNull()?.setBackgroundColor(bgColor)
        }

        // Counters and flags are local to each call. A view whose own id is one of the three
        // drill-in ids therefore always reaches position 1 and, if it is a TextView, takes the
        // DrillInText color. Every visited view also has its selected state cleared.
        fun setTextColor(view: View, dialogContext: ContextThemeWrapper) {
            var tvBenefitsColor = -1
            var isInDrillUsLl = false
            var inDrillUsLlTvPos = 0
            var isInDrillPpLl = false
            var inDrillPpLlTvPos = 0
            var isInDrillArmLl = false
            var inDrillArmLlTvPos = 0

            if (view.id == R.id.talnenix_activity_us_ll) {
                inDrillUsLlTvPos++
                isInDrillUsLl = true
            } else if (view.id == R.id.talnenix_activity_pp_ll) {
                inDrillPpLlTvPos++
                isInDrillPpLl = true
            } else if (view.id == R.id.talnenix_activity_arm_ll) {
                inDrillArmLlTvPos++
                isInDrillArmLl = true
            }

            if (view is TextView) {
                if (isInDrillUsLl || isInDrillPpLl || isInDrillArmLl) {
                    if (isInDrillUsLl) {
                        when (inDrillUsLlTvPos) {
                            0 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInIcon
                            1 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInText
                            2 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInIconSecondary
                        }
                        inDrillUsLlTvPos++
                    }
                    if (isInDrillPpLl) {
                        when (inDrillPpLlTvPos) {
                            0 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInIcon
                            1 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInText
                            2 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInIconSecondary
                        }
                        inDrillPpLlTvPos++
                    }
                    if (isInDrillArmLl) {
                        when (inDrillArmLlTvPos) {
                            0 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInIcon
                            1 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInText
                            2 -> tvBenefitsColor = R.attr.talnenix_color_contentDrillInIconSecondary
                        }
                        inDrillArmLlTvPos++
                    }
                    view.setTextColor(dialogContext.resolveThemeColor(tvBenefitsColor))
                }
            }
            view.isSelected = false
        }

        // This tree pass runs over the whole tree, root included, before the targeted steps. The
        // option tabs it deselects are selected again later by the option loop.
        forEachViewTree(rootView) { view -> setTextColor(view, dialogContext) }

        fun setClickView(view: View, dialogContext: ContextThemeWrapper) {
            view.isClickable = true
        }

        // A clickable view consumes touch events, so a tap in the dialog that no child consumes
        // stops at the root and does not fall through to views behind it.
        setClickView(rootView, dialogContext)

        // When the sub button row exists, the card, scroll view and sticky header use the plain
        // card drawable; otherwise they use the card_buy variant.
        val hasCommonDialogBottom = isBuySubView
        val dialogCardBgDrawableId = if (hasCommonDialogBottom) {
            R.drawable.talnenix_vip__bg_vip_sub_dialog_card
        } else {
            R.drawable.talnenix_vip__bg_vip_sub_dialog_card_buy
        }
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__nsv_vip_sub_dialog, dialogCardBgDrawableId)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__cl_vip_sub_dialog_card, dialogCardBgDrawableId)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__v_vip_sub_sticky_header_background, dialogCardBgDrawableId)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__rv_vip_sub_banner, R.drawable.talnenix_vip__bg_vip_sub_product_banner)
        // The close button gets the page-style background on the activity page or when the sub
        // button row exists, and the plain close background otherwise.
        setViewBackground(
            rootView, dialogContext,
            R.id.talnenix_vip__iv_vip_sub_close,
            if (isActivity || hasCommonDialogBottom) R.drawable.talnenix_vip__bg_vip_sub_close_page
            else R.drawable.talnenix_vip__bg_vip_sub_close
        )

        setViewBackground(rootView, dialogContext, R.id.layout_vip_sub_vip_right_ll, R.drawable.talnenix_vip__bg_vip_sub_product_right_2c)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_avatar, R.drawable.talnenix_vip__bg_vip_sub_profile)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_exception, R.drawable.talnenix_vip__bg_vip_sub_exception)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_exception2_bg, R.drawable.talnenix_vip__bg_vip_sub_exception)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_renewal_management, R.drawable.talnenix_vip__bg_vip_sub_manager)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_meidou_ll, R.drawable.talnenix_vip__bg_vip_sub_md)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__ll_vip_option, R.drawable.talnenix_vip__bg_vip_sub_product_option)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__tv_option1, R.drawable.talnenix_vip__bg_item_vip_sub_potion_top_select)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__tv_option2, R.drawable.talnenix_vip__bg_item_vip_sub_potion_top_select)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__tv_option3, R.drawable.talnenix_vip__bg_item_vip_sub_potion_top_select)

        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__tv_vip_bottom_bg, R.drawable.talnenix_vip__bg_vip_sub_dialog_bottom_bg)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__iv_vip_protocol_agreement, R.drawable.talnenix_vip__bg_vip_sub_agreement_check)

        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__outer_show_channel_ll, R.drawable.talnenix_vip__pay_channel_btn_bg)
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__marketing_tip_tv, R.drawable.talnenix_vip__pay_channel_main_badge)

        setViewBackground(
            rootView, dialogContext,
            R.id.talnenix_vip__tv_vip_sub_protocol_agreement_tips_text,
            R.drawable.talnenix_vip__bg_vip_sub_protocol_agreement_tips
        )
        setViewBackground(
            rootView, dialogContext,
            R.id.talnenix_vip__v_vip_sub_submit_countdown_overlay,
            R.drawable.talnenix_vip__bg_vip_sub_page_countdown_button
        )
        setViewBackground(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_product_submit2, R.drawable.talnenix_vip__bg_vip_sub_disable2)

        setViewBackground(rootView, dialogContext, R.id.talnenix_activity_sv, R.drawable.talnenix_vip__bg_vip_sub_merber)
        setViewBackground(rootView, dialogContext, R.id.talnenix_activity_arm_ok, R.drawable.talnenix_vip__bg_vip_sub_merber_gotit)

        // Targeted text colors. Each call is a no-op when the id is absent. Group walks further
        // down can overwrite some of them. For example, the protocol agreement ids that sit inside
        // the tips container are recolored by the last walk.
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_close, if (isActivity) R.attr.talnenix_color_contentCloseOnImg else R.attr.talnenix_color_contentClose)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_avatar, R.attr.talnenix_color_contentDefaultAvatar)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_exception, R.attr.talnenix_color_backgroundWarnining)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_exception2, R.attr.talnenix_color_backgroundWarnining)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_user_name, R.attr.talnenix_color_contentPrimary)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_renewal_management, R.attr.talnenix_color_contentButtonManagement)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_vip_info, R.attr.talnenix_color_contentTertiary)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_identity_tooltip, R.attr.talnenix_color_contentTertiary)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_sub_meidou_count, R.attr.talnenix_color_contentPricePackage)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_protocol_badge, R.attr.talnenix_color_contentAdditionalGiftText)
        setTextColorFromAttr(
            rootView, dialogContext,
            R.id.talnenix_vip__tv_vip_protocol_badge_explain2,
            R.attr.talnenix_color_contentAdditionalGiftText
        )
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__iv_vip_protocol_agreement, R.attr.talnenix_color_contentCheckBoxSelected)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_protocol_agreement, tvBenefitsColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_protocol_agreement2, tvBenefitsColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__channel_name_tv, R.attr.talnenix_color_contentPrimary)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__marketing_tip_tv, R.attr.talnenix_color_contentMainBadge)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_member_buy_gift, tvBuyGiftColorAttr)

        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_product_submit_title, R.attr.talnenix_color_contentButtonMain)
        setTextColorFromAttr(
            rootView, dialogContext,
            R.id.talnenix_vip__tv_vip_sub_product_submit_subtitle,
            R.attr.talnenix_color_contentButtonMain
        )
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_product_submit2, R.attr.talnenix_color_contentPrimary)

        setTextColorFromAttr(
            rootView, dialogContext,
            R.id.talnenix_vip__tv_vip_sub_protocol_agreement_tips_text,
            R.attr.talnenix_color_contentTips
        )

        // The main button text gets the transparent button color only in the layout that has the
        // sub button row.
        if (hasCommonDialogBottom) {
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_vip_sub_btn, R.attr.talnenix_color_contentButtonMainTransparent)
        }

        if (isActivity) {
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_activity_arm_icon, R.attr.talnenix_color_contentDrillInIconSecondary)
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_activity_arm_ok, R.attr.talnenix_color_contentButtonTertiary)
            val drillInLlIds = listOf(
                R.id.talnenix_activity_us_ll,
                R.id.talnenix_activity_pp_ll,
                R.id.talnenix_activity_arm_ll
            )
            // Within each drill-in row only TextView children are counted. The first takes the
            // icon color, the second the text color, and the third and any later ones the
            // secondary icon color. Example: children [TextView, View, TextView, TextView] give
            // indexes 0, 1 and 2 to the three TextViews. Missing rows are skipped.
            drillInLlIds.forEach { llId ->
                val ll = runCatching { rootView.findViewById<View?>(llId) }.getOrNull() as ViewGroup? ?: return@forEach
                var textViewIndex = 0
                for (i in 0 until ll.childCount) {
                    val child = ll.getChildAt(i)
                    if (child !is TextView) continue
                    val colorAttr = when (textViewIndex) {
                        0 -> R.attr.talnenix_color_contentDrillInIcon
                        1 -> R.attr.talnenix_color_contentDrillInText
                        else -> R.attr.talnenix_color_contentDrillInIconSecondary
                    }
                    child.setTextColor(dialogContext.resolveThemeColor(colorAttr))
                    textViewIndex++
                }
            }

            // Inside activity_sv, every TextView takes the secondary drill-in text color. Every
            // other descendant, nested ViewGroups included, gets the long separator color as its
            // background. Only the container itself, matched by id, is left alone.
            val tvBenefitsCheck = runCatching { rootView.findViewById<View?>(R.id.talnenix_activity_sv) }.getOrNull() as ViewGroup?
            tvBenefitsCheck?.let { vg ->
                val drillInTextSecondary = dialogContext.resolveThemeColor(R.attr.talnenix_color_contentDrillInTextSecondary)
                val strokeSeperatorLong = dialogContext.resolveThemeColor(R.attr.talnenix_color_strokeSeperatorLong)
                forEachViewTree(vg) { child ->
                    if (child is TextView) {
                        child.setTextColor(drillInTextSecondary)
                    } else if (child.id != vg.id) {
                        child.setBackgroundColor(strokeSeperatorLong)
                    }
                }
            }
        }

        // All TextViews anywhere under the right-side product block take the banner fill color,
        // whatever they were given before.
        val layoutLanveBexVipRightLl = runCatching { rootView.findViewById<View?>(R.id.layout_vip_sub_vip_right_ll) }.getOrNull() as ViewGroup?
        val bannerTextFillColor = dialogContext.resolveThemeColor(R.attr.talnenix_color_contentBannerFill)
        layoutLanveBexVipRightLl?.let { vg ->
            forEachViewTree(vg) { child ->
                if (child is TextView) child.setTextColor(bannerTextFillColor)
            }
        }

        // Every TextView under the channel row takes the primary text color.
        val showChannelRl = runCatching { rootView.findViewById<View?>(R.id.talnenix_vip__outer_show_channel_ll) }.getOrNull() as ViewGroup?
        val primaryTextColor = dialogContext.resolveThemeColor(R.attr.talnenix_color_contentPrimary)
        showChannelRl?.let { vg ->
            forEachViewTree(vg) { child ->
                if (child is TextView) child.setTextColor(primaryTextColor)
            }
        }

        // This sets the badge color a second time, after the channel row walk. The badge therefore
        // keeps contentMainBadge even when it sits inside that row.
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__marketing_tip_tv, R.attr.talnenix_color_contentMainBadge)

        // The three promotional links prefer the server color string. The other footer links
        // always use the theme attribute chosen above.
        setTextColorWithOverride(rootView, dialogContext, R.id.talnenix_vip__tv_footer_duo_plan, bgColorAttr, serve?.duoPlanColor)
        setTextColorWithOverride(rootView, dialogContext, R.id.talnenix_vip__tv_footer_friend_buy, bgColorAttr, serve?.friendBuyColor)
        setTextColorWithOverride(rootView, dialogContext, R.id.talnenix_vip__tv_footer_student_offer, bgColorAttr, serve?.studentOfferColor)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_contact_us, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_vip_agreement, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_privacy_policy, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_faq, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_func_price, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_service, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_redeem_code, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_sub_renewal_management, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_resume_buy, bgColorAttr)
        setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_footer_resume_buy_font, bgColorAttr)

        // A null selectedOption throws here. By then, all the theming above has already been
        // applied.
        val selectedOptionValue = selectedOption!!
        val selectedComposeColor =
            dialogContext.resolveThemeColor(R.attr.talnenix_color_contentSegmentedControlOverlaySelected)
        val unselectedComposeColor =
            dialogContext.resolveThemeColor(R.attr.talnenix_color_contentSegmentedControlOverlayUnselected)
        listOf(
            R.id.talnenix_vip__tv_option1 to 1,
            R.id.talnenix_vip__tv_option2 to 2,
            R.id.talnenix_vip__tv_option3 to 3
        ).forEach { (optionTvId, optionKey) ->
            (runCatching { rootView.findViewById<View?>(optionTvId) }.getOrNull() as TextView?)?.apply {
                // Keys run from 1 to 3. Example: selectedOption 2 marks option2 as selected with
                // the selected color and gives options 1 and 3 the unselected color. A value
                // outside 1 to 3 leaves all three unselected.
                isSelected = optionKey == selectedOptionValue
                setTextColor(if (isSelected) selectedComposeColor else unselectedComposeColor)
            }
        }

        // Footer dividers use the short separator color on the activity page and the regular
        // separator color elsewhere. The same color is reused for the footer rows below.
        val lineColorAttr = if (isActivity) R.attr.talnenix_color_strokeSeperatorShort
        else R.attr.talnenix_color_strokeSeparator
        val lineColorInt = dialogContext.resolveThemeColor(lineColorAttr)
        listOf(
            R.id.talnenix_vip__v_footer_link_divider_1,
            R.id.talnenix_vip__v_footer_link_divider_2,
            R.id.talnenix_vip__v_footer_link_divider_3,
            R.id.talnenix_vip__v_footer_link_divider_4,
            R.id.talnenix_vip__v_footer_link_divider_5,
            R.id.talnenix_vip__v_footer_link_divider_s,
        ).forEach { dividerId ->
            runCatching { rootView.findViewById<View?>(dividerId) }.getOrNull()?.apply {
                setBackgroundColor(lineColorInt)
            }
        }

        // In each footer row, only direct children that are plain views get the line color.
        // TextViews, ViewGroups and ImageViews are skipped, and deeper descendants are not
        // visited.
        listOf(
            R.id.duo_plan_layout, R.id.func_price_layout, R.id.student_offer_layout,
            R.id.friend_buy_layout, R.id.contact_us_layout, R.id.service_layout,
            R.id.privacy_policy_layout, R.id.question_layout, R.id.redeem_code_layout,
            R.id.sub_renewal_management_layout, R.id.resume_buy_layout
        ).forEach { footerLinkRowId ->
            val row = runCatching { rootView.findViewById<View?>(footerLinkRowId) }.getOrNull() as ViewGroup?
            row?.let { vg ->
                for (i in 0 until vg.childCount) {
                    val child = vg.getChildAt(i)
                    if (child is TextView || child is ViewGroup || child is android.widget.ImageView) continue
                    child.setBackgroundColor(lineColorInt)
                }
            }
        }

        // This whole block runs only when the countdown container exists. The targeted day, hour,
        // minute and second colors are set first.
        val countdownLl = runCatching {
            rootView.findViewById<View?>(R.id.talnenix_activity_nonmerber_countdown_ll)
        }.getOrNull() as ViewGroup?
        countdownLl?.let { vg ->
            val digColor = dialogContext.resolveThemeColor(R.attr.talnenix_color_contentCountdownNumber)
            val separatorColor = dialogContext.resolveThemeColor(R.attr.talnenix_color_contentCountdownColon)
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_day, R.attr.talnenix_color_contentCountdownNumber)
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_hour, R.attr.talnenix_color_contentCountdownNumber)
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_min, R.attr.talnenix_color_contentCountdownNumber)
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_second, R.attr.talnenix_color_contentCountdownNumber)
            setTextColorFromAttr(rootView, dialogContext, R.id.talnenix_vip__tv_day_dec, R.attr.talnenix_color_contentCountdownColon)
            // This walk overrides the targeted colors for any of those TextViews inside the
            // container. A TextView whose trimmed text is exactly ":" gets the colon color, and
            // all other TextViews get the number color. Example: " : " counts as a colon, but "05"
            // does not.
            forEachViewTree(vg) { child ->
                if (child is TextView && child.text?.trim() == ":") {
                    child.setTextColor(separatorColor)
                } else if (child is TextView) {
                    child.setTextColor(digColor)
                }
            }
            // The strip is the first direct ViewGroup child; its outermost plain views are the side lines.
            var stripView: ViewGroup? = null
            // Only direct children are searched, and the first ViewGroup found becomes the strip
            // that gets the strip drawable.
            for (j in 0 until vg.childCount) {
                val child = vg.getChildAt(j)
                if (child is ViewGroup) {
                    stripView = child
                    break
                }
            }
            stripView?.background = dialogContext.getDrawable(R.drawable.talnenix_vip__bg_vip_sub_page_countdown_strip)
            if (stripView != null) {
                var leftLine: View? = null
                for (j in 0 until stripView.childCount) {
                    val lineChild = stripView.getChildAt(j)
                    if (lineChild !is TextView && lineChild !is ViewGroup && lineChild !is ImageView) {
                        leftLine = lineChild
                        break
                    }
                }
                // The left line is the first plain child of the strip, found scanning forward. The
                // right line is the last plain child, found scanning backward. If the strip has
                // only one plain child, both drawables go to that view, and the right one, set
                // last, stays.
                leftLine?.background = dialogContext.getDrawable(R.drawable.talnenix_vip__bg_vip_sub_product_countdown_line_left)
                var rightLine: View? = null
                for (j in stripView.childCount - 1 downTo 0) {
                    val lineChild = stripView.getChildAt(j)
                    if (lineChild !is TextView && lineChild !is ViewGroup && lineChild !is ImageView) {
                        rightLine = lineChild
                        break
                    }
                }
                rightLine?.background = dialogContext.getDrawable(R.drawable.talnenix_vip__bg_vip_sub_product_countdown_line_right)
            }
        }

        // This last pass sets colors on the TextViews inside the agreement tips container. The
        // agreement id takes contentTertiary, replacing the checkbox color set earlier, and every
        // other TextView takes contentTips.
        val agreementTips = runCatching {
            rootView.findViewById<View?>(R.id.talnenix_vip__ll_vip_sub_protocol_agreement_tips)
        }.getOrNull() as ViewGroup?
        agreementTips?.let { vg ->
            forEachViewTree(vg) { child ->
                if (child !is TextView) return@forEachViewTree
                when (child.id) {
                    R.id.talnenix_vip__iv_vip_protocol_agreement -> {
                        child.setTextColor(dialogContext.resolveThemeColor(R.attr.talnenix_color_contentTertiary))
                    }

                    else -> {
                        child.setTextColor(dialogContext.resolveThemeColor(R.attr.talnenix_color_contentTips))
                    }
                }
            }
        }
    }

    /**
     * The drawable is loaded through the dialog context, so any theme attributes it references
     * resolve against the dialog theme. A missing id leaves the layout unchanged.
     */
    @JvmStatic
    fun setViewBackground(rootView: View, dialogContext: ContextThemeWrapper, viewId: Int, drawableResId: Int) {
        runCatching { rootView.findViewById<View?>(viewId) }.getOrNull()?.background =
            dialogContext.getDrawable(drawableResId)
    }

    /**
     * A non-blank override string goes through Color.parseColor. A parse failure is caught, and
     * the theme attribute is then used. Example: "#FF0000" gives red. A blank string, or a
     * malformed one such as "#12345", falls back to defaultColorAttr.
     */
    @JvmStatic
    fun setTextColorWithOverride(
        rootView: View,
        dialogContext: ContextThemeWrapper,
        viewId: Int,
        defaultColorAttr: Int,
        overrideColor: String?
    ) {
        val colorInt = overrideColor?.takeIf { it.isNotBlank() }?.let {
            runCatching { Color.parseColor(it) }.getOrNull()
        } ?: dialogContext.resolveThemeColor(defaultColorAttr)
        (runCatching { rootView.findViewById<View?>(viewId) }.getOrNull() as TextView?)?.setTextColor(colorInt)
    }

    /**
     * Looks up the view by id and sets its text color from the resolved theme attribute. A missing
     * id is ignored.
     */
    @JvmStatic
    fun setTextColorFromAttr(rootView: View, dialogContext: ContextThemeWrapper, viewId: Int, colorAttr: Int) {
        val tv = runCatching { rootView.findViewById<View?>(viewId) }.getOrNull() as TextView?
        tv?.setTextColor(dialogContext.resolveThemeColor(colorAttr))
    }

    /**
     * Visits views depth-first in pre-order, starting with the given view itself, so a parent is
     * handled before its children. Recursion depth equals the depth of the view tree.
     */
    @JvmStatic
    fun forEachViewTree(view: View, action: (View) -> Unit) {
        action(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                forEachViewTree(view.getChildAt(i), action)
            }
        }
    }

    /**
     * Resolves a theme color attribute to an ARGB integer via the ContextThemeWrapper.
     */
    @JvmStatic
    fun ContextThemeWrapper.resolveThemeColor(colorAttr: Int): Int {
        // With resolveRefs true, references are followed down to the final value. If the theme
        // lacks the attribute, resolveAttribute returns false and the fresh TypedValue keeps data
        // at 0, which is a fully transparent color.
        val typedValue = TypedValue()
        theme.resolveAttribute(colorAttr, typedValue, true)
        return typedValue.data
    }
}
