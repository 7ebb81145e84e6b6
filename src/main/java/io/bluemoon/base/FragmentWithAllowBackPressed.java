/*
 * Base of the app's fragments. In onCreate it hands the arguments and any saved state to
 * setThrowArguments. onCreateView then inflates the layout and calls initValuesBeforeInitviews and
 * initViews, in that order, so values set in the first are ready for the second.
 * FandomBaseActivity asks the top fragment's allowBackPressed before it handles a back press.
 */
package io.bluemoon.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentWithAllowBackPressed extends Fragment {
    private final int layoutId;
    /** True when the fragment is created for the first time, not restored. */
    protected boolean isReset;

    public FragmentWithAllowBackPressed(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isReset = savedInstanceState == null;
        if (getArguments() != null) {
            setThrowArguments(getArguments());
        }
        // Saved state is applied after the arguments, so on a restore its values win for any key
        // both read.
        if (savedInstanceState != null) {
            setThrowArguments(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds it to the container.
        View v = inflater.inflate(layoutId, container, false);
        initValuesBeforeInitviews();
        initViews(inflater, v);
        return v;
    }

    protected void setThrowArguments(Bundle args) {
    }

    protected void initValuesBeforeInitviews() {
    }

    public abstract void initViews(LayoutInflater inflater, View v);

    protected FandomBaseActivity getRealActivity() {
        // The cast throws if the host activity is not a FandomBaseActivity.
        return (FandomBaseActivity) getActivity();
    }

    /** false keeps the screen on a back press. */
    public boolean allowBackPressed() {
        return true;
    }
}
