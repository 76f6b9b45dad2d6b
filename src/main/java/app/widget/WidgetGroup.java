/*
 * Holds a fixed array of widgets, of which the first count are in use, and adds them to a
 * constraint-layout analyzer group.
 */
package app.widget;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    /**
     * Starts with room for four entries and count at zero; only indices below count are read.
     */
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int count = 0;

    public final void addToAnalyzer(int orientation, androidx.constraintlayout.core.widgets.analyzer.WidgetGroup analyzer, ArrayList widgetGroups) {
        int i;
        for (i = 0; i < this.count; i++) {
            ConstraintWidget widget = this.widgets[i];
            // A widget already in analyzer.a is not added again, so repeated calls leave no
            // duplicates there.
            if (!analyzer.a.contains(widget)) {
                analyzer.a.add(widget);
            }
        }
        // This second loop begins only after the first has put every widget into analyzer.a.
        for (i = 0; i < this.count; i++) {
            Grouping.a(this.widgets[i], orientation, widgetGroups, analyzer);
        }
    }
}
