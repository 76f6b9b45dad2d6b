/*
 * Lets the user pick a phone area code from a list grouped by initial letter, with a search box
 * and a letter side bar. loadMobileCodeData parses a JSON array of objects, whose name/value pairs
 * are a country name and its code, into a static map keyed by initial letter, and reuses it while
 * the app language stays the same. filterData then builds one MobilePhoneAdapter per non-empty
 * group inside a ConcatAdapter, and maps each letter to its header row for the side bar. Each
 * search edit reruns filterData. Tapping a row stores the code in userChooseAreaCode, returns the
 * bean as a result extra and finishes.
 */
package com.renvozo.library.account.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountPinyinUtils;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeData;
import com.renvozo.library.account.city.util.AccountSdkPinyinComparator;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSideBar;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 手机区号选择界面
 */
public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity {

    /**
     * Static, so the parsed groups outlive this activity and are shared by later instances; the
     * comparator fixes the order of groups on screen and in the side bar.
     */
    private static final TreeMap<String, ArrayList<AccountSdkMobileCodeBean>> mInitGroupBeans = new TreeMap<>(new AccountSdkPinyinComparator());
    public static final String MOBILE_CODE_BEAN = "MOBILE_CODE_BEAN";
    private EditText mEdtSearch;
    private RecyclerView mIndexListView;
    private com.renvozo.library.account.widget.AccountSideBar accountSideBar;
    private RelativeLayout mRlEmptyView;

    /**
     * Holds the code of the most recent selection, set just before the result is returned.
     */
    public static String userChooseAreaCode;

    /**
     * Serves both header and child rows; onBindViewHolder tells them apart by whether tvGroup is
     * null, so that id must exist only in the group layout.
     */
    public static class MobileCodeViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;
        TextView tvMobileName;
        TextView tvMobileCode;
        View viewDivide;

        public MobileCodeViewHolder(View itemView) {
            super(itemView);
            tvGroup = itemView.findViewById(R.id.tv_mobile_code_group_name);
            tvMobileName = itemView.findViewById(R.id.tv_mobile_name);
            tvMobileCode = itemView.findViewById(R.id.tv_mobile_code);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_mobile_phone_code_activity);
        // initView must run first because filterData, called from initData, uses the side bar,
        // empty view and list found here.
        initView();
        initData();
    }

    private void initView() {
        accountSideBar = (com.renvozo.library.account.widget.AccountSideBar) findViewById(R.id.side_bar);
        mRlEmptyView = findViewById(R.id.rl_empty_search_result_view);
        mEdtSearch = findViewById(R.id.edt_search_mobile_code);
        mIndexListView = findViewById(R.id.recycler_view);

        AccountSdkNewTopBar newTopBar = findViewById(R.id.topBar);
        newTopBar.setTitle(R.string.accountsdk_area);
        // Back presses are ignored while BaseAccountSdkActivity reports processing.
        newTopBar.setOnBackClickListener(v -> {
            if (BaseAccountSdkActivity.isProcessing()) {
                return;
            }
            finish();
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit rebuilds all adapters; an empty string matches every code through
                // contains(""), so clearing the box shows the full list like the null key does.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        loadMobileCodeData();
        // A null key skips matching, so every loaded group is shown.
        filterData(null);

        mIndexListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including returning to idle, hides the keyboard from
                // the search box.
                AccountSdkKeyboardManager.forceCloseKeyboard(AccountSdkMobilePhoneCodeActivity.this, mEdtSearch);
            }
        });
    }

    /**
     * 过滤列表数据
     *
     * @param key 关键字
     */
    private void filterData(String key) {
        List<MobilePhoneAdapter> adapters = new ArrayList<>();
        Map<String, Integer> charIndex = new HashMap<>();
        int position = 0;
        ArrayList<String> sections = new ArrayList<>();
        //遍历所有分组
        for (Map.Entry<String, ArrayList<AccountSdkMobileCodeBean>> entry : mInitGroupBeans.entrySet()) {
            String label = entry.getKey();
            ArrayList<AccountSdkMobileCodeBean> showMobileCodeList = entry.getValue();

            //过滤关键字，区号，国家名称，拼音
            if (key != null) {
                ArrayList<AccountSdkMobileCodeBean> matchesList = new ArrayList<>();
                for (AccountSdkMobileCodeBean accountSdkMobileCodeBean : showMobileCodeList) {
                    String code = accountSdkMobileCodeBean.getCode();
                    String name = accountSdkMobileCodeBean.getName();
                    // Three tests, any one enough: a case-sensitive substring of the code, a
                    // case-insensitive substring of the name, or the name's pinyin starting with
                    // the lower-cased key (the pinyin itself is not lower-cased here).
                    if (/*区号匹配*/code.contains(key)
                            || /*国家名称匹配--英文*/name.toLowerCase().contains(key.toLowerCase())
                            || /*汉字匹配--拼音*/AccountPinyinUtils.trans2PinYin(name).startsWith(key.toLowerCase())) {
                        matchesList.add(accountSdkMobileCodeBean);
                    }
                }
                showMobileCodeList = matchesList;
            }

            //只添加有数据的
            if (!showMobileCodeList.isEmpty()) {
                sections.add(label);
                // Positions mirror the flattened ConcatAdapter, where each group is a header plus
                // its entries: with A holding 3 entries and B holding 2, A maps to 0, B maps to 4,
                // and position ends at 7.
                charIndex.put(label, position++);
                position += showMobileCodeList.size();
                adapters.add(new MobilePhoneAdapter(label, showMobileCodeList));
            }
        }

        // Set adapter relation items
        ConcatAdapter concatAdapter = new ConcatAdapter(ConcatAdapter.Config.DEFAULT, adapters);
        if (!adapters.isEmpty()) {
            mRlEmptyView.setVisibility(View.GONE);
            adapters.get(adapters.size() - 1).lastChild = true;
        } else {
            mRlEmptyView.setVisibility(View.VISIBLE);
        }

        // letters
        accountSideBar.setSections(sections);
        // Replaced on every filter so the lookup uses this run's charIndex; letters not shown
        // after filtering are absent and do nothing.
        accountSideBar.setOnTouchingLetterChangedListener(letter -> {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mIndexListView.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }
            Integer position1 = charIndex.get(letter);
            if (position1 == null) {
                return;
            }

            // For a far target the list first jumps to a row within three of the header, then pins
            // the header to the top. Example: first visible 40 and target 4 give a jump to 7, then
            // header 4 at offset 0; first visible 8 and target 10 differ by only 2, so there is no
            // first jump.
            int currentFirst = linearLayoutManager.findFirstVisibleItemPosition();
            int innerItemCount = 3;
            int scrollToPos = position1;
            if (currentFirst > position1) {
                if ((currentFirst - position1) > innerItemCount) {
                    scrollToPos = position1 + innerItemCount;
                }
            } else {
                if ((position1 - currentFirst) > innerItemCount) {
                    scrollToPos = position1 - innerItemCount;
                }
            }
            if (scrollToPos != position1) {
                mIndexListView.scrollToPosition(scrollToPos);
            }
            linearLayoutManager.scrollToPositionWithOffset(position1, 0);
        });

        //set adapter
        mIndexListView.setAdapter(concatAdapter);
        mIndexListView.smoothScrollBy(0, 0);
    }

    /**
     * 读取区号json文件并按首字母分组
     */
    private void loadMobileCodeData() {
        //已经加载过了
        if (!mInitGroupBeans.isEmpty()) {
            // Reuse the loaded groups only if the stored language is set and equals the current
            // one ignoring case; otherwise clear them and parse again.
            String currentLanguage = AccountLanauageUtil.getAppContextLanguage();
            //语言环境没变
            if (!TextUtils.isEmpty(AccountSdkMobileCodeData.language) && AccountSdkMobileCodeData.language.equalsIgnoreCase(currentLanguage)) {
                return;
            } else {
                //和之前的语言不一致
                mInitGroupBeans.clear();
            }
        }
        long timeStart = SystemClock.elapsedRealtime();

        try {
            // The inner try closes the reader and stream whether or not parsing succeeds; the
            // outer catch also covers failing to obtain or close the stream. Either failure logs
            // and finishes the activity, but groups added before the error stay in the static map.
            InputStream in = AccountSdkMobileCodeData.getMobileCodeData();
            JsonReader jsonReader = new JsonReader(new InputStreamReader(in));
            // 宽松模式
            jsonReader.setLenient(true);
            try {
                //json文件以数组开头 用beginArray()
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    //每个json元素以对象开始 用beginObject()
                    jsonReader.beginObject();
                    // name/value 成对出现，name为名称，value为区号
                    while (jsonReader.hasNext()) {
                        // Every name/value pair in an object becomes its own bean, so one object
                        // may hold several countries.
                        AccountSdkMobileCodeBean bean = new AccountSdkMobileCodeBean();

                        // name
                        String itemName = jsonReader.nextName();
                        bean.setName(itemName);
                        // value
                        String itemValue = jsonReader.nextString();
                        bean.setCode(itemValue);

                        String sortString = AccountPinyinUtils.trans2PinYin(itemName);
                        String sortKey = "";
                        // The group key is the first pinyin character in upper case: a pinyin of
                        // "zhongguo" gives "Z". An empty pinyin or a first character outside A–Z
                        // puts the bean under "#".
                        if (sortString.length() > 0) {
                            sortKey = sortString.substring(0, 1).toUpperCase();
                        }
                        if (sortKey.matches("[A-Z]")) {
                            bean.setSortLetters(sortKey.toUpperCase());
                        } else {
                            sortKey = "#";
                            bean.setSortLetters("#");
                        }
                        //分组
                        ArrayList<AccountSdkMobileCodeBean> beans = mInitGroupBeans.get(sortKey);
                        if (beans == null) {
                            beans = new ArrayList<>();
                            beans.add(bean);

                            mInitGroupBeans.put(sortKey, beans);
                        } else {
                            beans.add(bean);
                        }
                    }
                    jsonReader.endObject();
                }
                jsonReader.endArray();
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
                finish();
            } finally {
                jsonReader.close();
                in.close();
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            finish();
        } finally {
            long timeEnd = SystemClock.elapsedRealtime();
            // The parse time is logged only when the debug level is not NONE.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("loadMobileCodeData time " + (timeEnd - timeStart));
            }
        }
    }

    /**
     * An inner class, so its click handler can call setResult and finish on the activity; it shows
     * one group as a header row followed by its entries.
     */
    public class MobilePhoneAdapter extends RecyclerView.Adapter<MobileCodeViewHolder> {

        private final String sortLetter;
        private final List<AccountSdkMobileCodeBean> list;
        private boolean lastChild = false;

        public MobilePhoneAdapter(String sortLetter, List<AccountSdkMobileCodeBean> list) {
            this.sortLetter = sortLetter;
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header at position 0 and type 1 every entry, matching the two layouts
            // chosen in onCreateViewHolder.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an adapter with 3 entries reports 4.
            return list.size() + 1;
        }

        @Override
        public void onBindViewHolder(MobileCodeViewHolder holder, final int position1) {

            if (holder.tvGroup != null) {
                holder.tvGroup.setText(sortLetter);
            } else {
                // Subtract one because position 0 is the header; position 1 shows list item 0.
                final AccountSdkMobileCodeBean info = list.get(position1 - 1);
                holder.tvMobileName.setText(info.getName());
                holder.tvMobileCode.setText("+" + info.getCode());
                holder.itemView.setOnClickListener(v -> {
                            if (BaseAccountSdkActivity.isProcessing()) {
                                return;
                            }

                            Intent intent = new Intent();
                            // The static code is set before finishing so it is in place once the
                            // caller receives RESULT_OK with the bean under MOBILE_CODE_BEAN.
                            userChooseAreaCode = info.getCode();
                            intent.putExtra(MOBILE_CODE_BEAN, info);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                );
            }
        }

        @Override
        public MobileCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new MobileCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_mobile_code_group_item, parent, false));
            } else {
                return new MobileCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_mobile_code_child_item, parent, false));
            }
        }

    }
}
