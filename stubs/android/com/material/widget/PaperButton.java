// Stand-in for the "material" widget library's PaperButton: a platform Button.
package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PaperButton extends Button {
    public PaperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
