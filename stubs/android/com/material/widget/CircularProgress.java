// Stand-in for the "material" widget library's CircularProgress: a platform indeterminate
// (spinning) ProgressBar.
package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgress extends ProgressBar {
    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
