/*
 * Constraint widget that owns a list of child widgets and carries work through it. reset empties
 * the list, resetSolverVariables resets this widget and then each child, and propagate walks down
 * through nested containers.
 */
package app.widget;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import androidx.constraintlayout.core.Cache;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    @Override
    public void reset() {
        // Children are dropped before the base reset, so they are removed rather than reset one by
        // one.
        this.children.clear();
        super.reset();
    }

    @Override
    public final void resetSolverVariables(Cache cache) {
        // Resets this widget first, then each child depth first.
        super.resetSolverVariables(cache);
        // The size is read once, so children added during the loop are not visited.
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            this.children.get(i).resetSolverVariables(cache);
        }
    }

    public void propagate() {
        ArrayList<ConstraintWidget> arrayList = this.children;
        if (arrayList != null) {
            int nChildren = arrayList.size();
            for (int i = 0; i < nChildren; i++) {
                ConstraintWidget widget = this.children.get(i);
                // Only nested WidgetContainers recurse; other children are skipped, so the walk
                // does no work at leaves.
                if (widget instanceof WidgetContainer) {
                    ((WidgetContainer) widget).propagate();
                }
            }
        }
    }
}
