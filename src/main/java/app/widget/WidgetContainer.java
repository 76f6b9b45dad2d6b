package app.widget;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import io.ktor.client.plugins.api.c_2;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    @Override
    public void A() {
        // Children are dropped before the base reset runs.
        this.children.clear();
        super.A();
    }

    @Override
    public final void C(c_2 visitor) {
        // Visits this widget first, then each child depth first.
        super.C(visitor);
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            this.children.get(i).C(visitor);
        }
    }

    /**
     * Recurses only into nested containers; other children are skipped. The size is read once, so
     * children added during the walk are not visited.
     */
    public void propagate() {
        ArrayList<ConstraintWidget> arrayList = this.children;
        if (arrayList != null) {
            int nChildren = arrayList.size();
            for (int i = 0; i < nChildren; i++) {
                ConstraintWidget widget = this.children.get(i);
                if (widget instanceof WidgetContainer) {
                    ((WidgetContainer) widget).propagate();
                }
            }
        }
    }
}
