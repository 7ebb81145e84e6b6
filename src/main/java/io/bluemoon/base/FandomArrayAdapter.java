/*
 * An ArrayAdapter that adds nothing; it passes the context and row layout straight to
 * ArrayAdapter.
 */
package io.bluemoon.base;

import android.content.Context;
import android.widget.ArrayAdapter;

public class FandomArrayAdapter<T> extends ArrayAdapter<T> {
    public FandomArrayAdapter(Context context, int resource) {
        super(context, resource);
    }
}
