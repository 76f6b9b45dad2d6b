package app.talnenix.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.widget.FontIconView;

/**
 * Keeps the title, list and back icon from a NestedScrollView-rooted layout. The values are stored
 * unchecked.
 */
public final class ListPanelBinding {
    public final AppCompatTextView titleText;
    public final RecyclerView itemList;
    public final FontIconView backIcon;

    public ListPanelBinding(NestedScrollView rootView, AppCompatTextView titleText,
                            RecyclerView itemList, FontIconView backIcon) {

        this.titleText = titleText;
        this.itemList = itemList;
        this.backIcon = backIcon;
    }

}
