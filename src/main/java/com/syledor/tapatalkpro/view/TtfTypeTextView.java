/*
 * TextView subclass with only the constructor that layout inflation calls, so it is built from XML
 * attributes.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TtfTypeTextView extends TextView {

	public TtfTypeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
