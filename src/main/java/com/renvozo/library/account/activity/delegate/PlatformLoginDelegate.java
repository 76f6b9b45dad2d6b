/*
 * Builds and runs the row of other login platform icons on an account screen. initData reads a
 * comma-separated list of platform codes for the current page and language. It drops unknown
 * codes, codes the caller excludes, and email when the page is 7. It holds back up to
 * historyPlatformCount platforms in a skip list and lays out the rest in a horizontal RecyclerView
 * inside the given LinearLayout. Each icon carries its platform as a view tag. onClick reads that
 * tag and either logs in at once or defers to the agreement tip through a TaskDispatcher that
 * calls back into login, which records statistics and routes to an in-app page, the host's
 * platform-login listener or the identity verifier.
 */
package com.renvozo.library.account.activity.delegate;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.api.CnCyBerIdentityVerifier;
import com.renvozo.library.account.api.CnCyberIdentityCallback;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;
import com.renvozo.library.account.util.login.LoginSession;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * One instance serves as the click listener for every icon it binds and as the
 * CnCyberIdentityCallback passed to CnCyBerIdentityVerifier.start.
 */
public class PlatformLoginDelegate implements View.OnClickListener, CnCyberIdentityCallback {

    private final BaseAccountSdkActivity mActivity;
    private final AccountSdkBaseFragment mCurrentFragment;
    private final LinearLayout mOtherPlatformViewGroup;
    private final AccountSdkRuleViewModel mRuleViewModel;
    private final LoginSession loginSession;

    /**
     * Platforms shown in the icon row, in display order; the adapter binds position n to element
     * n.
     */
    private final List<AccountSdkPlatform> mPlatforms = new ArrayList<>();
    /**
     * Platforms held back from the row, at most historyPlatformCount of them, with the last-used
     * platform at index 0 when it is among them; getSkipPlatforms returns this live list, not a
     * copy.
     */
    private final List<AccountSdkPlatform> mSkipPlatforms = new ArrayList<>();
    private AccountSdkPlatform mLastPlatform;
    /**
     * Layout listener installed on mOtherPlatformViewGroup by the newest adapter, kept here so the
     * next adapter can remove it before adding its own.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener;

    public PlatformLoginDelegate(@NonNull FragmentActivity activity,
                                 @Nullable AccountSdkBaseFragment currentFragment,
                                 @NonNull LinearLayout otherPlatformViewGroup,
                                 @NonNull AccountSdkRuleViewModel ruleViewModel,
                                 @Nullable LoginSession loginSession) {
        // The cast makes a BaseAccountSdkActivity a precondition; any other FragmentActivity
        // throws ClassCastException here.
        mActivity = (BaseAccountSdkActivity) activity;
        mCurrentFragment = currentFragment;
        mOtherPlatformViewGroup = otherPlatformViewGroup;
        mRuleViewModel = ruleViewModel;
        // A null session is replaced by one built from a default LoginBuilder, so loginSession is
        // never null afterwards.
        this.loginSession = loginSession == null ? new LoginSession(new LoginBuilder()) : loginSession;
    }

    private void emailLogin() {
        AccountSdkLoginRouter.INSTANCE.emailLogin(mActivity, loginSession);
    }

    @SuppressWarnings("unused")
    public AccountSdkPlatform getLastPlatform() {
        return mLastPlatform;
    }

    public List<AccountSdkPlatform> getSkipPlatforms() {
        return mSkipPlatforms;
    }

    @Override
    public void handleResult(int type, int cnMode, String cnBizSeq, String cnCode, String cnMsg, String cnToken) {
        // Only a cnCode equal to C0000000 leads to a login; any other code returns without action.
        // The verifier's token, business sequence and mode are packed into a PlatformToken for
        // MTAccount.platformLogin.
        if ("C0000000".equals(cnCode)) {
            final PlatformToken platformToken = new PlatformToken();
            platformToken.setAccessToken(cnToken);
            platformToken.setCnBizSeq(cnBizSeq);
            platformToken.setCnMode(cnMode);
            MTAccount.platformLogin(mActivity, platformToken, AccountSdkPlatform.CN_CYBER_IDENTITY);
        }
    }

    public void initData(int historyPlatformCount, List<AccountSdkPlatform> skipPlatforms) {
        // Platform of the previous login, read from persisted data; it may be null, and then no
        // platform is moved to the front below.
        mLastPlatform = AccountSdkPersistentDataUtils.getHistoryLoginPlatform(MTAccount.getH5AccountConfigs());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("lastPlatform :" + mLastPlatform);
        }
        AccountSdkConfigBean.IconInfo iconInfo = AccountSdkLoginThirdUIUtil.getThirdIconInfo();
        // iconInfo has already been fetched on the line above, so this pass builds the list from
        // the info as it stood before updateIconInfo runs.
        if (!AccountSdkLoginThirdUIUtil.onlineParsed) {
            AccountSdkLoginThirdUIUtil.updateIconInfo();
        }
        String codesType = getCodesType(iconInfo);

        AccountSdkLog.d("PlatformLoginDelegate#initData codes :" + codesType +
                " , defaultParsed :" + AccountSdkLoginThirdUIUtil.defaultParsed +
                " , onlineParsed :" + AccountSdkLoginThirdUIUtil.onlineParsed);

        if (!TextUtils.isEmpty(codesType)) {
            // Each entry is trimmed and passed to Integer.parseInt, so the list must hold only
            // integer codes separated by commas.
            String[] codeGroups = codesType.split(",");
            AccountSdkPlatform platform;

            for (String codeGroup : codeGroups) {
                platform = getPlatform(Integer.parseInt(codeGroup.trim()));
                if (7 == mRuleViewModel.getPage() && platform == AccountSdkPlatform.EMAIL) {
                    continue;// 邮箱页面不显示邮箱登录
                }
                if (platform == null) {
                    continue;// 错误的登陆方式
                }
                // filterPlatform returns false when the caller's skipPlatforms list holds a
                // platform with the same code.
                if (!filterPlatform(platform, skipPlatforms)) {
                    continue;// 过滤掉不展示的登陆方式
                }

                // The skip list fills first until it holds historyPlatformCount entries, and later
                // platforms go to mPlatforms. When the count is positive, the last-used platform
                // is inserted at index 0 of the skip list, and if that overfills it, the skip
                // list's tail moves to the front of mPlatforms. Example with count 2, codes for A,
                // B, C and D, and C last used: A and B are skipped, C gives [C, A, B] so B moves
                // to platforms, and D appends. The result is skip [C, A] and platforms [B, D].
                // With count 0 every platform goes to mPlatforms.
                if (platform == mLastPlatform && historyPlatformCount > 0) {
                    mSkipPlatforms.add(0, platform);// 上次登录的平台放在第一个位置
                    if (mSkipPlatforms.size() > historyPlatformCount) {
                        mPlatforms.add(0, mSkipPlatforms.remove(mSkipPlatforms.size() - 1));
                    }
                } else if (historyPlatformCount == mSkipPlatforms.size()) {
                    mPlatforms.add(platform);
                } else {
                    mSkipPlatforms.add(platform);
                }
            }
        }
        // 根据不同的场景，调整展示的平台布局
        SceneType sceneType = mRuleViewModel.getSceneType();
        Resources resources = mActivity.getResources();
        // In the half-screen ad scene, only the first maxCount entries of mPlatforms are shown.
        // This branch uses 40dp end margins and a fixed content width, and passes true, which the
        // adapter uses to pick black icons and the two-item spacing rule. Example: five platforms
        // including a supported Huawei give 4.
        if (sceneType == SceneType.AD_HALF_SCREEN) {

            // 默认最多展示 3 个平台，支持华为且存在华为平台时最多展示 4 个
            int maxCount = 3;
            for (AccountSdkPlatform mPlatform : mPlatforms) {
                if (HuaWeiAccount.isSupport() && mPlatform.getCode() == AccountSdkPlatform.HUAWEI.getCode()) {
                    maxCount = 4;
                }
            }
            // Caps the count at the list size, so two platforms give 2 and the adapter never asks
            // mPlatforms for a position past its end.
            maxCount = Math.min(maxCount, mPlatforms.size());

            initAllPlatformView(
                    maxCount,
                    resources.getDimensionPixelOffset(R.dimen.account_sdk_40_dp),
                    resources.getDimensionPixelOffset(R.dimen.account_ad_login_content_width),
                    true
            );
            return;
        }
        // Every other scene shows all of mPlatforms, with the screen width as the starting
        // container width; the adapter swaps in the measured width once layout reports one.
        initAllPlatformView(
                mPlatforms.size(),
                resources.getDimensionPixelOffset(R.dimen.account_margin_start),
                resources.getDisplayMetrics().widthPixels,
                false
        );
    }

    /**
     * Only mPlatforms is checked; platforms held in mSkipPlatforms do not count.
     */
    public boolean isEmpty() {
        return mPlatforms.isEmpty();
    }

    @Override
    public void onClick(View view) {
        // Returns at once when AccountSdkBaseFragment.isProcessing(500) reports true, before any
        // analytics are sent.
        if (AccountSdkBaseFragment.isProcessing(500)) {
            return;
        }
        Object tag = view.getTag();
        // Views without an AccountSdkPlatform tag are ignored; setPlatformClickListener is what
        // sets that tag.
        if (tag instanceof AccountSdkPlatform) {
            final AccountSdkPlatform platform = (AccountSdkPlatform) tag;

            final MobileOperator operator = mRuleViewModel.getCurrentOperator();
            String opName = null;
            // The operator name stays null when the view model has no current operator, and is
            // passed to the click analytics as is.
            if (operator != null) {
                opName = MobileOperator.getStaticsOperatorName(operator);
            }

            AccountAnalytics.userClick(mRuleViewModel.getSceneType(), mRuleViewModel.getScreenName(),
                    platform.getValue(), mRuleViewModel.isAgreed(), opName);

            // SMS, phone password and email open their pages at once. Every other platform closes
            // the keyboard and hands showAgreeTip a TaskDispatcher of kind 0, whose invoke calls
            // invokeClickLogin. Login for that platform therefore runs only if and when the
            // dispatcher is invoked.
            if (platform != AccountSdkPlatform.SMS && platform != AccountSdkPlatform.PHONE_PASSWORD && platform != AccountSdkPlatform.EMAIL) {
                AccountSdkKeyboardManager.closeKeyboard(mActivity);
                mRuleViewModel.showAgreeTip(mActivity, new TaskDispatcher(0, this, platform));
                return;
            }
            login(platform);
        }
    }

    // 供 TaskDispatcher 在同意协议后回调登录
    public static Unit invokeClickLogin(PlatformLoginDelegate delegate, AccountSdkPlatform platform) {
        return delegate.loginFromClick(platform);
    }

    /**
     * Returns Unit.INSTANCE so TaskDispatcher.invoke has a value to return as a Function0.
     */
    private Unit loginFromClick(AccountSdkPlatform platform) {
        login(platform);
        return Unit.INSTANCE;
    }

    private void login(AccountSdkPlatform platform) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Click Platform " + platform);
        }
        // An extra statistics event, tagged with the platform's enum name, is sent when the chosen
        // platform is the one from the previous login.
        if (mLastPlatform != null && platform == mLastPlatform) {
            AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                    "2", "2",
                    "C2A2L9",
                    platform.name()
            );
        }

        // Copies the session's verify flag into the shared third-party login helper before any
        // branch runs, so whichever flow starts below sees it.
        AccountSdkLoginThirdUtil.INSTANCE.setVerify(loginSession.isVerify());
        // Third-party platforms go through onPlatformLogin, SMS, phone password and email route to
        // in-app pages, and identity verification reports back through handleResult. Platforms not
        // listed here do nothing.
        switch (platform) {
            case QQ:
                qqLogin();
                break;
            case WECHAT:
                weChatLogin();
                break;
            case SINA:
                onPlatformLogin(AccountSdkPlatform.SINA);
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                        "2", "2", "C2A2L3");
                break;
            case FACEBOOK:
                onPlatformLogin(AccountSdkPlatform.FACEBOOK);
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                        "2", "2", "C2A2L4");
                break;
            case GOOGLE:
                onPlatformLogin(AccountSdkPlatform.GOOGLE);
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                        "2", "2", "C2A2L5");
                break;
            case YY_LIVE:
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                        "2", "2", "C2A2L13");
                yyLogin();
                break;
            case TAOBAO:
                taoBaoLogin();
                break;
            case SMS:
                phoneLogin();
                break;
            case CN_CYBER_IDENTITY:
                // Passes this delegate as the callback, so the verifier's result comes back
                // through handleResult.
                CnCyBerIdentityVerifier.INSTANCE.start(mActivity, mRuleViewModel.getSceneType(), 0, 0, this);
                break;
            case PHONE_PASSWORD:
                passwordLogin();
                break;
            case HUAWEI:
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                        "2", "2", "C2A2L15");
                huaweiLogin();
                break;
            case EMAIL:
                emailLogin();
                break;
            default:
                break;
        }
    }

    private void huaweiLogin() {
        onPlatformLogin(AccountSdkPlatform.HUAWEI);
    }

    private void onPlatformLogin(AccountSdkPlatform platform) {
        final FragmentActivity activity = getActivity();
        // Without a network the user gets a toast and no listener is called; with a network but no
        // registered listener, nothing happens.
        if (AccountSdkNetUtils.canNetworking(activity)) {
            final OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
            if (listener != null) {
                // The host's listener receives the activity, a null second argument, the platform
                // and 0.
                listener.onPlatformLogin(activity, null, platform, 0);
            }
        } else {
            mActivity.toastOnUIThread(R.string.accountsdk_error_network);
        }
    }

    private FragmentActivity getActivity() {
        return mActivity;
    }

    private void passwordLogin() {
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                "2", "2",
                "C2A2L12", "page=login");
        AccountSdkLoginRouter.INSTANCE.phonePasswordLogin(mActivity, loginSession);
    }

    private void yyLogin() {
        onPlatformLogin(AccountSdkPlatform.YY_LIVE);
    }

    private void phoneLogin() {
        final FragmentActivity activity = getActivity();

        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                "2",
                "2",
                "C2A2L6");

        // On page 3 the quick-login phone is copied into the session before routing; other pages
        // leave the session's phone unchanged.
        if (mRuleViewModel.getPage() == 3) {
            loginSession.setCurrentPhone(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity));
        }
        AccountSdkLoginRouter.INSTANCE.phoneLoginWithHistory(mActivity, loginSession, mCurrentFragment, null);
    }

    private void qqLogin() {
        onPlatformLogin(AccountSdkPlatform.QQ);
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                "2", "2", "C2A2L2");
    }

    private void taoBaoLogin() {
        onPlatformLogin(AccountSdkPlatform.TAOBAO);
    }

    private void weChatLogin() {
        onPlatformLogin(AccountSdkPlatform.WECHAT);
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(),
                "2", "2", "C2A2L1");
    }

    /**
     * Stores the platform as the view's tag, which onClick reads back; this one delegate is the
     * listener for all icons.
     */
    public void setPlatformClickListener(AccountSdkPlatform platform, View view) {
        view.setTag(platform);
        view.setOnClickListener(this);
    }

    /**
     * 根据 code 查找对应的平台
     */
    private AccountSdkPlatform getPlatform(int code) {
        // Linear scan of the enum that returns the first constant whose code matches, or null for
        // an unknown code, which initData then skips.
        AccountSdkPlatform[] accountSdkPlatforms = AccountSdkPlatform.values();
        for (AccountSdkPlatform accountSdkPlatform : accountSdkPlatforms) {
            if (accountSdkPlatform.getCode() == code) {
                return accountSdkPlatform;
            }
        }
        return null;
    }

    private boolean filterPlatform(AccountSdkPlatform platform, List<AccountSdkPlatform> localSkipPlatform) {
        // Returns true to keep the platform. A null list keeps everything, and a match by code,
        // not by identity, drops it.
        if (localSkipPlatform == null) {
            return true;
        }
        for (AccountSdkPlatform skipPlatform : localSkipPlatform) {
            if (skipPlatform.getCode() == platform.getCode()) {
                return false;
            }
        }
        return true;
    }

    private String getCodesType(AccountSdkConfigBean.IconInfo iconInfo) {
        // Picks which page's code list to use. Pages 4 and 9 share page_sms, pages 3, 5 and 7 have
        // their own lists, and every other page falls back to page_ex_login_history. Each list has
        // a zh and an en variant, chosen by isZHMode.
        int page = mRuleViewModel.getPage();
        if (4 == page || 9 == page) {
            return isZHMode() ? iconInfo.page_sms.zh : iconInfo.page_sms.en;

        } else if (3 == page) {
            return isZHMode() ? iconInfo.page_login.zh : iconInfo.page_login.en;

        } else if (5 == page) {
            return isZHMode() ? iconInfo.page_phone.zh : iconInfo.page_phone.en;

        } else if (7 == page) {
            return isZHMode() ? iconInfo.page_email.zh : iconInfo.page_email.en;

        } else {
            return isZHMode() ? iconInfo.page_ex_login_history.zh : iconInfo.page_ex_login_history.en;
        }
    }

    /**
     * 判断是否是中文模式
     *
     * @return 是中文返回true，否则返回false
     */
    private boolean isZHMode() {
        // Page 3 always uses the Chinese list and page 7 always the English one; other pages use
        // the zh list only when MTAccount.isAbroad returns false.
        final int page = mRuleViewModel.getPage();
        if (3 == page) {
            return true;
        } else if (7 == page) {
            return false;
        }
        return !MTAccount.isAbroad();
    }

    /**
     * 初始化所有平台展示控件
     *
     * @param displayCount         展示数量
     * @param leftRightMargin      第一个和最后一个 item 的边距
     * @param containerWidth       所有 item 容器的总宽度
     * @param customSpaceSingleRow 是否自定义单行间隔，黑色版才需要
     */
    private void initAllPlatformView(int displayCount, int leftRightMargin, int containerWidth, boolean customSpaceSingleRow) {
        // Each call replaces any earlier row: old children are removed, and a fresh RecyclerView
        // with a new adapter is added.
        if (mOtherPlatformViewGroup.getChildCount() > 0) {
            mOtherPlatformViewGroup.removeAllViews();
        }

        RecyclerView recyclerView = new RecyclerView(mOtherPlatformViewGroup.getContext());
        mOtherPlatformViewGroup.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        ItemPlatformViewAdapter adapter = new ItemPlatformViewAdapter(
                recyclerView,
                displayCount,
                leftRightMargin,
                containerWidth,
                customSpaceSingleRow /* 黑色版才需要自定义单行间隔 */
        );
        recyclerView.setAdapter(adapter);
        // Horizontal and not reversed, so position 0 is the leftmost icon.
        recyclerView.setLayoutManager(new LinearLayoutManager(mOtherPlatformViewGroup.getContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * An inner class because it reads mPlatforms, mOtherPlatformViewGroup and
     * mLayoutChangeListener of the enclosing delegate and uses the delegate as the click listener.
     * It binds the first itemCount platforms and sets each icon's margins so the row either fills
     * the measured width or overflows and scrolls.
     */
    public class ItemPlatformViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int itemCount;
        private final boolean blackIcon;
        private final RecyclerView recyclerView;
        private final int minItemWidth;// 每一个item最小是多宽
        private final int defaultMargin;// item左右默认间隔
        /**
         * Margin passed in at construction. The many-item case restarts from it on each
         * recomputation, because the one- and two-item cases overwrite firstLastMargin.
         */
        private final int initialFirstLastMargin;

        private int firstLastMargin; // 第一个和最后一个item的边距
        private int mRecyclerViewWidth; // RecyclerView实际的宽度
        /**
         * Makes sure the overscroll bounce decorator is attached to recyclerView at most once per
         * adapter.
         */
        private boolean overScrollEnable = true;
        /**
         * Gap on each side of an inner item. Zero means not yet computed, which makes the next
         * bind recompute both margins.
         */
        private int leftRightMargin;

        public ItemPlatformViewAdapter(RecyclerView recyclerView, int itemCount,
                                       int firstLastMargin, int mRecyclerViewWidth,
                                       boolean blackIcon) {
            this.itemCount = itemCount;
            this.blackIcon = blackIcon;
            this.recyclerView = recyclerView;
            final Resources resources = mOtherPlatformViewGroup.getContext().getResources();
            minItemWidth = resources.getDimensionPixelOffset(R.dimen.account_sdk_32_dp);
            defaultMargin = resources.getDimensionPixelOffset(R.dimen.account_sdk_24_dp);
            this.firstLastMargin = firstLastMargin;
            this.initialFirstLastMargin = firstLastMargin;
            this.mRecyclerViewWidth = mRecyclerViewWidth;
            // Only the latest adapter keeps a listener on the group, so the previous adapter's
            // listener is removed first.
            if (mLayoutChangeListener != null) {
                mOtherPlatformViewGroup.removeOnLayoutChangeListener(mLayoutChangeListener);
            }
            // When a layout changes the group's width, the new width is stored, the margins are
            // marked stale, and a full rebind is posted 100 ms later instead of running inside the
            // layout pass.
            mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int realWidth = right - left;
                if (this.mRecyclerViewWidth != realWidth) {
                    this.mRecyclerViewWidth = realWidth;
                    leftRightMargin = 0;// 触发重新测量 item 间隔
                    mOtherPlatformViewGroup.postDelayed(this::notifyDataSetChanged, 100);
                }
            };
            mOtherPlatformViewGroup.addOnLayoutChangeListener(mLayoutChangeListener);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Positions index mPlatforms directly; itemCount never exceeds its size because
            // initData caps it.
            AccountSdkPlatform platform = mPlatforms.get(position);
            if (blackIcon) {
                // 黑色图标
                AccountSdkPlatform.setImageResourceBlack(platform, (ImageView) holder.itemView);
            } else {
                AccountSdkPlatform.setImageResource(platform, (ImageView) holder.itemView);
            }
            setPlatformClickListener(platform, holder.itemView);

            int size = getItemCount();
            // Margins are computed once per measured width and reused by later binds, and nothing
            // is computed until a positive width is known. With one item, leftRightMargin stays 0,
            // so the centring runs again on each bind with the same result.
            if (mRecyclerViewWidth > 0 && leftRightMargin == 0) {
                // With two items, the black variant splits the width into four equal gaps;
                // otherwise the items sit defaultMargin apart and are centred. Example at width
                // 1080 px, item 96 px and defaultMargin 72 px: black gives 222 for every margin,
                // and normal gives 36 inside and (1080 - 192 - 72) / 2 = 408 at each end.
                if (size == 2) {
                    if (blackIcon) {
                        // 两个头像单行需要自定大小，平分页面
                        leftRightMargin = firstLastMargin = (mRecyclerViewWidth - minItemWidth * 2) / 4;
                    } else {
                        // 平分个数，两端留出一半间距
                        leftRightMargin = defaultMargin / 2;
                        firstLastMargin = (mRecyclerViewWidth - minItemWidth * 2 - defaultMargin) / 2;
                    }
                } else if (size == 1) {
                    // 一个头像居中
                    firstLastMargin = (mRecyclerViewWidth - minItemWidth) / 2;
                } else {
                    boolean fit;// 是否能完成展示
                    // Starts from the constructor's margin and checks whether all items, spaced
                    // defaultMargin apart, fit between those ends. Example: four 96 px items with
                    // 72 px gaps need 600 px, or 696 px with 48 px ends. That fits in 1080, so the
                    // row is centred with 36 px half-gaps and ends of (1080 - 600) / 2 = 240 px.
                    firstLastMargin = initialFirstLastMargin;
                    int itemTotalWidth = minItemWidth * size + defaultMargin * (size - 1);
                    int itemMaxWidth = itemTotalWidth + firstLastMargin * 2;// item正常布局时最大宽度

                    fit = mRecyclerViewWidth >= itemMaxWidth;

                    if (!fit) {
                        // 超出屏幕外后，测量实际左右间隔大小
                        if (overScrollEnable) {
                            // Attached the first time the row overflows; the flag keeps later
                            // rebinds from stacking decorators on the same RecyclerView.
                            new HorizontalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView));
                            overScrollEnable = false;
                        }
                        int itemWidthWithMargin = defaultMargin + minItemWidth;
                        // Computed in int arithmetic, so the count n of fully visible icons is a
                        // whole number. The margin then solves width = firstLastMargin + n *
                        // (minItemWidth + 2 * leftRightMargin) + minItemWidth / 2, which leaves
                        // half an icon at the edge. Example with eight 96 px items, 72 px gaps, 48
                        // px ends and width 1080: n = (1080 - 48 + 72 - 84) / 168 = 6, and
                        // leftRightMargin = (1080 - 624 - 48) / 6 / 2 = 34.
                        double maxShowIconCount = (mRecyclerViewWidth - firstLastMargin + defaultMargin - itemWidthWithMargin / 2) / itemWidthWithMargin;
                        leftRightMargin = (int) ((mRecyclerViewWidth - (0.5 + maxShowIconCount) * minItemWidth - firstLastMargin) / maxShowIconCount / 2.0);
                    } else {
                        leftRightMargin = defaultMargin / 2;
                        firstLastMargin = (mRecyclerViewWidth - itemTotalWidth) / 2;
                    }
                }
            }
            // The cast holds because items are inflated with the RecyclerView as parent, whose
            // LayoutParams extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // The first and last items get firstLastMargin on their outer side and leftRightMargin
            // inside, and a single item gets firstLastMargin on both sides. Inner items get
            // leftRightMargin on both sides.
            if (position == 0 || position == size - 1) {
                iconParams.leftMargin = position == 0 ? firstLastMargin : leftRightMargin;
                iconParams.rightMargin = position == size - 1 ? firstLastMargin : leftRightMargin;
            } else {
                iconParams.leftMargin = iconParams.rightMargin = leftRightMargin;
            }
            holder.itemView.setLayoutParams(iconParams);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
            // inflated item root must be an ImageView, because onBindViewHolder casts it to one.
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_platform_item, parent, false)) {
            };
        }
    }

}
