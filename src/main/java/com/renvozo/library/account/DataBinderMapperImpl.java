/*
 * Maps Android layout resource ids and view tags to this account module's binding classes, so the
 * androidx data binding runtime can build a binding object for an inflated view. A layout id first
 * goes through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 29. A switch on that number
 * picks the binding class, and the root view's tag must equal the expected "layout/<name>_0"
 * string before the binding is built. The two getDataBinder overloads share this path: one takes a
 * single root view, the other takes an array of root views and handles only three layouts.
 * getLayoutId and convertBrIdToString answer the reverse questions, tag to layout id and variable
 * id to variable name, from two nested tables that load on first use.
 */
package com.renvozo.library.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.databinding.AccountItemThirdPartyBindingImpl;
import com.renvozo.library.account.databinding.AccountLayoutLogoBindingImpl;
import com.renvozo.library.account.databinding.AccountLayoutQuickLoginBindingImpl;
import com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountSdkLoginScreenRecentFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBindingImpl;
import com.renvozo.library.account.databinding.AccountViewVerifyCodeBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkHalfScreenTitileBarBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginAgreeLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginAnimationActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginEmailActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginEmailVerifyCodeActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginForgetPwdLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginPhoneActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginQuickActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginRecentActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginScreenSsoFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsVerifyFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSsoActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkNewTopLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBindingImpl;
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBindingImpl;
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBindingImpl;
import com.renvozo.library.account.databinding.CommonCloudDiskBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout in the single-view overload appears in four places: as a constant here, in the
 * static lookup block, as a switch case with its tag string, and in InnerLayoutIdLookup. Adding,
 * removing or renumbering a layout means changing all four together.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * has to stay free to mean the layout is not one of this module's.
     */
    private static final int LAYOUT_ACCOUNTITEMTHIRDPARTY = 1;
    private static final int LAYOUT_ACCOUNTLAYOUTLOGO = 2;
    private static final int LAYOUT_ACCOUNTLAYOUTQUICKLOGIN = 3;
    private static final int LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT = 4;
    /**
     * Values follow the order of the layout names in the static block below, not the order of
     * these constant names, so the numbers jump here. The account_sdk_ and account_view_ layouts
     * sort before accountsdk_ and take 5 to 7, which are declared further down.
     */
    private static final int LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR = 8;
    private static final int LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT = 9;
    private static final int LAYOUT_ACCOUNTSDKLOGINANIMATIONACTIVITY = 10;
    private static final int LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY = 11;
    private static final int LAYOUT_ACCOUNTSDKLOGINEMAILVERIFYCODEACTIVITY = 12;
    private static final int LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT = 13;
    private static final int LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY = 14;
    private static final int LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY = 15;
    private static final int LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY = 16;
    private static final int LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT = 5;
    private static final int LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT = 17;
    private static final int LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY = 18;
    private static final int LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT = 19;
    private static final int LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT = 20;
    private static final int LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT = 21;
    private static final int LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY = 22;
    private static final int LAYOUT_ACCOUNTSDKNEWTOPLAYOUT = 23;
    private static final int LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY = 24;
    private static final int LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT = 25;
    private static final int LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG = 6;
    private static final int LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY = 26;
    private static final int LAYOUT_ACCOUNTVIEWVERIFYCODE = 7;
    private static final int LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN = 27;
    private static final int LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN = 28;
    private static final int LAYOUT_COMMONCLOUDDISK = 29;
    /**
     * Translates an R.layout id, which is an arbitrary resource integer, into the dense local
     * number the switch statements use. The 29 is only an initial capacity, and the array grows if
     * more entries are put.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);
    static {
        // Each literal value here must equal the matching LAYOUT_ constant. If it does not, the
        // layout lands in another layout's case, whose tag check then throws, or it lands in no
        // case at all, and getDataBinder returns null.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_item_third_party, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_layout_logo, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_layout_quick_login, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_platform_expandable_fragment, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_sdk_login_screen_recent_fragment, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_sdk_quick_login_dialog, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_view_verify_code, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_half_screen_titile_bar, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_agree_layout, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_animation_activity, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_email_activity, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_email_verify_code_activity, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_forget_pwd_layout, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_phone_activity, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_quick_activity, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_recent_activity, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_screen_sso_fragment, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_activity, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_fragment, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_input_fragment, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_verify_fragment, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sso_activity, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_new_top_layout, 23);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_platform_login_activity, 24);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_platform_login_dialog_fragment, 25);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_register_email_activity, 26);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cloud_disk_login, 27);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cloud_disk_sms_login, 28);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_cloud_disk, 29);
    }

    /**
     * Returns the other mappers this one depends on: a new one-element list holding the mapper
     * from the androidx base adapters library. Each call makes a fresh list and a fresh mapper
     * instance.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds a binding from several root views, for layouts whose binding class is built from a
     * View array. Only account_layout_logo, accountsdk_half_screen_titile_bar and
     * accountsdk_new_top_layout have a case here. Any other layout, whether known to this module
     * or not, falls out of the switch and gets null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        // An unknown layout id comes back as 0 from the SparseIntArray and goes straight to the
        // null return without any tag being read. For example, a layout id from another module
        // yields 0, and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The lookup only stores numbers from 1 to 29, so a positive result always means a layout
        // of this module.
        if(localizedLayoutId > 0) {
            // Only the first root view's tag is checked. The other views in the array are passed
            // to the binding constructor without a tag check.
            final Object tag = views[0].getTag();
            // A known layout whose first root view has no tag throws RuntimeException instead of
            // returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // The tag must equal the exact string. Because equals is called on the string
                // literal, a tag that is not a String never matches, and a tag of
                // layout/account_layout_logo_1 also reaches the throw below.
                case  LAYOUT_ACCOUNTLAYOUTLOGO: {
                    if ("layout/account_layout_logo_0".equals(tag)) {
                        return new AccountLayoutLogoBindingImpl(component, views);
                    }
                    // A wrong tag throws IllegalArgumentException that names the layout and the
                    // tag it received, so a view inflated from another layout is never bound as
                    // this one.
                    throw new IllegalArgumentException("The tag for account_layout_logo is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR: {
                    if ("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
                        return new AccountsdkHalfScreenTitileBarBindingImpl(component, views);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_half_screen_titile_bar is invalid. Received: " + tag);
                }
                // accountsdk_new_top_layout is the third and last layout handled in this overload.
                // Each of the three also has a case in the single-view overload, which wraps its
                // view in an array.
                case  LAYOUT_ACCOUNTSDKNEWTOPLAYOUT: {
                    if ("layout/accountsdk_new_top_layout_0".equals(tag)) {
                        return new AccountsdkNewTopLayoutBindingImpl(component, views);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_new_top_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached for unknown layout ids and for known layouts that have no multi-view case.
        return null;
    }

    /**
     * Builds a binding from a single root view and covers all 29 local layout numbers, so every id
     * in INTERNAL_LAYOUT_ID_LOOKUP resolves here. Each case checks the root tag against its
     * layout's expected string and then calls that binding class's constructor.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // As in the array overload, an id missing from the lookup gives 0 and returns null without
        // touching view. A null view therefore fails at getTag only when the layout is known.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // Every case follows this pattern: an exact tag match builds the binding, and
                // anything else throws with the layout name and the received tag.
                case  LAYOUT_ACCOUNTITEMTHIRDPARTY: {
                    if ("layout/account_item_third_party_0".equals(tag)) {
                        return new AccountItemThirdPartyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_item_third_party is invalid. Received: " + tag);
                }
                // This binding class is built from a View array in both overloads, so the single
                // view is wrapped in a new one-element array.
                case  LAYOUT_ACCOUNTLAYOUTLOGO: {
                    if ("layout/account_layout_logo_0".equals(tag)) {
                        return new AccountLayoutLogoBindingImpl(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for account_layout_logo is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTLAYOUTQUICKLOGIN: {
                    if ("layout/account_layout_quick_login_0".equals(tag)) {
                        return new AccountLayoutQuickLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_layout_quick_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT: {
                    if ("layout/account_platform_expandable_fragment_0".equals(tag)) {
                        return new AccountPlatformExpandableFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_platform_expandable_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT: {
                    if ("layout/account_sdk_login_screen_recent_fragment_0".equals(tag)) {
                        return new AccountSdkLoginScreenRecentFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_sdk_login_screen_recent_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG: {
                    if ("layout/account_sdk_quick_login_dialog_0".equals(tag)) {
                        return new AccountSdkQuickLoginDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_sdk_quick_login_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTVIEWVERIFYCODE: {
                    if ("layout/account_view_verify_code_0".equals(tag)) {
                        return new AccountViewVerifyCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_view_verify_code is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR: {
                    if ("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
                        // Uses the same one-element wrapping as the account_layout_logo case,
                        // because this layout's binding is also built from a View array in the
                        // multi-view overload.
                        return new AccountsdkHalfScreenTitileBarBindingImpl(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_half_screen_titile_bar is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT: {
                    if ("layout/accountsdk_login_agree_layout_0".equals(tag)) {
                        return new AccountsdkLoginAgreeLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_agree_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINANIMATIONACTIVITY: {
                    if ("layout/accountsdk_login_animation_activity_0".equals(tag)) {
                        return new AccountsdkLoginAnimationActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_animation_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY: {
                    if ("layout/accountsdk_login_email_activity_0".equals(tag)) {
                        return new AccountsdkLoginEmailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_email_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINEMAILVERIFYCODEACTIVITY: {
                    if ("layout/accountsdk_login_email_verify_code_activity_0".equals(tag)) {
                        return new AccountsdkLoginEmailVerifyCodeActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_email_verify_code_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT: {
                    if ("layout/accountsdk_login_forget_pwd_layout_0".equals(tag)) {
                        return new AccountsdkLoginForgetPwdLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_forget_pwd_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY: {
                    if ("layout/accountsdk_login_phone_activity_0".equals(tag)) {
                        return new AccountsdkLoginPhoneActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_phone_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY: {
                    if ("layout/accountsdk_login_quick_activity_0".equals(tag)) {
                        return new AccountsdkLoginQuickActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_quick_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY: {
                    if ("layout/accountsdk_login_recent_activity_0".equals(tag)) {
                        return new AccountsdkLoginRecentActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_recent_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT: {
                    if ("layout/accountsdk_login_screen_sso_fragment_0".equals(tag)) {
                        return new AccountsdkLoginScreenSsoFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_screen_sso_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY: {
                    if ("layout/accountsdk_login_sms_activity_0".equals(tag)) {
                        return new AccountsdkLoginSmsActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_sms_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT: {
                    if ("layout/accountsdk_login_sms_fragment_0".equals(tag)) {
                        return new AccountsdkLoginSmsFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_sms_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT: {
                    if ("layout/accountsdk_login_sms_input_fragment_0".equals(tag)) {
                        return new AccountsdkLoginSmsInputFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_sms_input_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT: {
                    if ("layout/accountsdk_login_sms_verify_fragment_0".equals(tag)) {
                        return new AccountsdkLoginSmsVerifyFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_sms_verify_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY: {
                    if ("layout/accountsdk_login_sso_activity_0".equals(tag)) {
                        return new AccountsdkLoginSsoActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_login_sso_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKNEWTOPLAYOUT: {
                    if ("layout/accountsdk_new_top_layout_0".equals(tag)) {
                        // This is the third layout wrapped in an array. It matches the
                        // accountsdk_new_top_layout case in the multi-view overload.
                        return new AccountsdkNewTopLayoutBindingImpl(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_new_top_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY: {
                    if ("layout/accountsdk_platform_login_activity_0".equals(tag)) {
                        return new AccountsdkPlatformLoginActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_platform_login_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT: {
                    if ("layout/accountsdk_platform_login_dialog_fragment_0".equals(tag)) {
                        return new AccountsdkPlatformLoginDialogFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_platform_login_dialog_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY: {
                    if ("layout/accountsdk_register_email_activity_0".equals(tag)) {
                        return new AccountsdkRegisterEmailActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_register_email_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN: {
                    if ("layout/activity_account_cloud_disk_login_0".equals(tag)) {
                        return new ActivityAccountCloudDiskLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_account_cloud_disk_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN: {
                    if ("layout/activity_account_cloud_disk_sms_login_0".equals(tag)) {
                        return new ActivityAccountCloudDiskSmsLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_account_cloud_disk_sms_login is invalid. Received: " + tag);
                }
                // This is the highest local number, 29. A new layout would take 30 and would need
                // its own constant, lookup entry, case here and InnerLayoutIdLookup entry.
                case  LAYOUT_COMMONCLOUDDISK: {
                    if ("layout/common_cloud_disk_0".equals(tag)) {
                        return new CommonCloudDiskBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for common_cloud_disk is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from INTERNAL_LAYOUT_ID_LOOKUP, because every local number
        // from 1 to 29 has a case above that either returns or throws.
        return null;
    }

    /**
     * Does the reverse of the tag check: turns a root view tag such as layout/common_cloud_disk_0
     * into its R.layout id using InnerLayoutIdLookup. A null tag and a tag with no entry both give
     * 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching InnerLayoutIdLookup, so that class's table is not
        // loaded just for it.
        if (tag == null) {
            return 0;
        }
        // The first access to InnerLayoutIdLookup.sKeys runs that class's static block, so the
        // 29-entry map is filled only when a tag is first looked up.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The Integer is unboxed only when it is non-null, so a missing tag gives 0 instead of a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Turns a local binding variable id into its name using InnerBrLookup. Ids 0 to 12 have names;
     * any other id gives null, because SparseArray.get returns null for a missing key. For
     * example, 6 gives phoneNumber.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Keeps the variable-name table in a nested class, so it loads only on the first
     * convertBrIdToString call. The private constructor means only the static table is ever used.
     */
    public static class InnerBrLookup {
        /**
         * Keys are the local variable ids 0 to 12, assigned in the sorted order of the names, with
         * _all at 0. The 13 is an initial capacity, not a limit.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(13);
        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "areaCode");
            sKeys.put(2, "china");
            sKeys.put(3, "login");
            sKeys.put(4, "loginViewModel");
            sKeys.put(5, "passwordLoginEnable");
            sKeys.put(6, "phoneNumber");
            sKeys.put(7, "platformMarginBottom");
            sKeys.put(8, "quicklogin");
            sKeys.put(9, "sceneType");
            sKeys.put(10, "showThirdPartyLogin");
            sKeys.put(11, "smallScreen");
            sKeys.put(12, "smsLoginMarginBottom");
        }

        private InnerBrLookup() {}
    }

    /**
     * Holds the tag-to-layout table for getLayoutId. Like InnerBrLookup, it loads on first use and
     * has a private constructor, so only its static map is used.
     */
    public static class InnerLayoutIdLookup {
        /**
         * Each key must be the same string that the getDataBinder cases compare tags against, and
         * each value must be the R.layout id whose local number leads to that case. The 29 is an
         * initial capacity hint, so extra entries only make the map grow.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);
        static {
            // For example, layout/account_item_third_party_0 maps to
            // R.layout.account_item_third_party. INTERNAL_LAYOUT_ID_LOOKUP turns that id into 1,
            // and case 1 checks for this same tag, so a tag makes the full round trip to a
            // binding.
            sKeys.put("layout/account_item_third_party_0", R.layout.account_item_third_party);
            sKeys.put("layout/account_layout_logo_0", R.layout.account_layout_logo);
            sKeys.put("layout/account_layout_quick_login_0", R.layout.account_layout_quick_login);
            sKeys.put("layout/account_platform_expandable_fragment_0", R.layout.account_platform_expandable_fragment);
            sKeys.put("layout/account_sdk_login_screen_recent_fragment_0", R.layout.account_sdk_login_screen_recent_fragment);
            sKeys.put("layout/account_sdk_quick_login_dialog_0", R.layout.account_sdk_quick_login_dialog);
            sKeys.put("layout/account_view_verify_code_0", R.layout.account_view_verify_code);
            sKeys.put("layout/accountsdk_half_screen_titile_bar_0", R.layout.accountsdk_half_screen_titile_bar);
            sKeys.put("layout/accountsdk_login_agree_layout_0", R.layout.accountsdk_login_agree_layout);
            sKeys.put("layout/accountsdk_login_animation_activity_0", R.layout.accountsdk_login_animation_activity);
            sKeys.put("layout/accountsdk_login_email_activity_0", R.layout.accountsdk_login_email_activity);
            sKeys.put("layout/accountsdk_login_email_verify_code_activity_0", R.layout.accountsdk_login_email_verify_code_activity);
            sKeys.put("layout/accountsdk_login_forget_pwd_layout_0", R.layout.accountsdk_login_forget_pwd_layout);
            sKeys.put("layout/accountsdk_login_phone_activity_0", R.layout.accountsdk_login_phone_activity);
            sKeys.put("layout/accountsdk_login_quick_activity_0", R.layout.accountsdk_login_quick_activity);
            sKeys.put("layout/accountsdk_login_recent_activity_0", R.layout.accountsdk_login_recent_activity);
            sKeys.put("layout/accountsdk_login_screen_sso_fragment_0", R.layout.accountsdk_login_screen_sso_fragment);
            sKeys.put("layout/accountsdk_login_sms_activity_0", R.layout.accountsdk_login_sms_activity);
            sKeys.put("layout/accountsdk_login_sms_fragment_0", R.layout.accountsdk_login_sms_fragment);
            sKeys.put("layout/accountsdk_login_sms_input_fragment_0", R.layout.accountsdk_login_sms_input_fragment);
            sKeys.put("layout/accountsdk_login_sms_verify_fragment_0", R.layout.accountsdk_login_sms_verify_fragment);
            sKeys.put("layout/accountsdk_login_sso_activity_0", R.layout.accountsdk_login_sso_activity);
            sKeys.put("layout/accountsdk_new_top_layout_0", R.layout.accountsdk_new_top_layout);
            sKeys.put("layout/accountsdk_platform_login_activity_0", R.layout.accountsdk_platform_login_activity);
            sKeys.put("layout/accountsdk_platform_login_dialog_fragment_0", R.layout.accountsdk_platform_login_dialog_fragment);
            sKeys.put("layout/accountsdk_register_email_activity_0", R.layout.accountsdk_register_email_activity);
            sKeys.put("layout/activity_account_cloud_disk_login_0", R.layout.activity_account_cloud_disk_login);
            sKeys.put("layout/activity_account_cloud_disk_sms_login_0", R.layout.activity_account_cloud_disk_sms_login);
            sKeys.put("layout/common_cloud_disk_0", R.layout.common_cloud_disk);
        }

        private InnerLayoutIdLookup() {}
    }
}
