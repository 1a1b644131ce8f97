package uk.co.deanwild.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/** Stand-in for the showcase library's target (no registry here serves it), in window coordinates. */
public interface Target {
    Point getPoint();

    Rect getBounds();
}
