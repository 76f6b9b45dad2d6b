package app.talnenix.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes only the RecyclerView. The title, hint and note views are not kept.
 */
public final class ItemListBinding {
    public final RecyclerView listView;

    public ItemListBinding(RelativeLayout rootView, AppCompatTextView listTitle,
                           AppCompatTextView subscriptionHint, RecyclerView listView, TextView listNote) {

        this.listView = listView;
    }
}
