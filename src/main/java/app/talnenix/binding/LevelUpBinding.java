package app.talnenix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

/** Views of the level-up window (talnenix_vip_level_up) that LanveBexLevelUpDialog reads. */
public final class LevelUpBinding {
    private final LinearLayout rootView;
    public final View talnenixVipIvLanveBexClose;
    public final View talnenixVipIvLanveBexInfo;
    public final View talnenixItemLayout;
    public final TextView talnenixMdScartItemCheckbox;
    public final TextView talnenixVipTvLanveBexProductName;
    public final TextView talnenixVipTvLanveBexProductPrice;
    public final TextView talnenixVipTvLanveBexProductTotalPrice1S;
    public final TextView talnenixVipTvLanveBexProductTotalPrice1;
    public final View talnenixUplevelLine;
    public final View talnenixUplevelOpen;
    public final RecyclerView talnenixUplevelRv;

    private LevelUpBinding(LinearLayout root) {
        rootView = root;
        talnenixVipIvLanveBexClose = root.findViewById(R.id.talnenix_vip__iv_vip_sub_close);
        talnenixVipIvLanveBexInfo = root.findViewById(R.id.talnenix_vip__iv_vip_sub_info);
        talnenixItemLayout = root.findViewById(R.id.talnenix_item_layout);
        talnenixMdScartItemCheckbox = root.findViewById(R.id.talnenix_md_scart_item_checkbox);
        talnenixVipTvLanveBexProductName = root.findViewById(R.id.talnenix_vip__tv_vip_sub_product_name);
        talnenixVipTvLanveBexProductPrice = root.findViewById(R.id.talnenix_vip__tv_vip_sub_product_price);
        talnenixVipTvLanveBexProductTotalPrice1S = root.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price1_s);
        talnenixVipTvLanveBexProductTotalPrice1 = root.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price1);
        talnenixUplevelLine = root.findViewById(R.id.talnenix_uplevel_line);
        talnenixUplevelOpen = root.findViewById(R.id.talnenix_uplevel_open);
        talnenixUplevelRv = root.findViewById(R.id.talnenix_uplevel_rv);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LevelUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.talnenix_vip_level_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LevelUpBinding((LinearLayout) root);
    }
}
