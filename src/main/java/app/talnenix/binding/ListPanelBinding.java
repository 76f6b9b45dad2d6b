/*
 * Inflates the renewal-contract list screen and keeps its NestedScrollView root, tips text, list
 * and back icon; getRoot returns the root.
 */
package app.talnenix.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class ListPanelBinding {
    private final NestedScrollView rootView;
    public final AppCompatTextView titleText;
    public final RecyclerView itemList;
    public final FontIconView backIcon;

    public ListPanelBinding(NestedScrollView rootView, AppCompatTextView titleText,
                            RecyclerView itemList, FontIconView backIcon) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.itemList = itemList;
        this.backIcon = backIcon;
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    /** The list of all renewal contracts (talnenix_vip__activity_vip_sub_all_manager). */
    public static ListPanelBinding inflate(LayoutInflater inflater) {
        // With a null parent the root stays unattached, and the layout_ attributes on its root
        // element are not turned into LayoutParams.
        View root = inflater.inflate(R.layout.talnenix_vip__activity_vip_sub_all_manager, null, false);
        // The layout root must be a NestedScrollView or the cast throws; ids absent from the
        // layout leave the matching fields null rather than failing.
        return new ListPanelBinding((NestedScrollView) root,
                root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_tips),
                root.findViewById(R.id.talnenix_vip__rv_vip_sub_manager_list),
                root.findViewById(R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back));
    }
}
