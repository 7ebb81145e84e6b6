package io.bluemoon.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;

import java.util.ArrayList;
import java.util.List;

/** The app's screens' base; its addAds and addIsShown stand in for the ad service (no ad is shown). */
public class FandomBaseActivity extends AppCompatActivity {
    private final int layoutId;
    private final int mainFrameId;
    private int barItemVisible;
    protected FandomInfoBaseDTO fandomInfo;

    public FandomBaseActivity(int layoutId, int mainFrameId) {
        this.layoutId = layoutId;
        this.mainFrameId = mainFrameId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        setThrowArgument(extras == null ? new Bundle() : extras);
    }

    /** Reads the fandom the screen is for; a fandom opened here is kept for later lookups. */
    public void setThrowArgument(Bundle bundleArguments) {
        fandomInfo = bundleArguments.getParcelable(FandomInfoBaseDTO.CLASS_NAME);
        if (fandomInfo != null) {
            DBHandler.getInstance().putFandomInfo(fandomInfo);
        }
    }

    public int getArtistID() {
        return fandomInfo == null ? 0 : fandomInfo.artistID;
    }

    public void replaceMainFragment(Class<? extends Fragment> cls, Bundle args, boolean addToBack) {
        replaceMainFragment(cls, args, addToBack, false);
    }

    /**
     * Shows cls in the main frame. With addToBack it replaces the screen, which back brings back;
     * without, it goes over it, so the screens below that it may need stay. allowStateLoss:
     * commit even when the activity's state was already saved.
     */
    public void replaceMainFragment(Class<? extends Fragment> cls, Bundle args, boolean addToBack, boolean allowStateLoss) {
        Fragment fragment = Fragment.instantiate(this, cls.getName(), args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (addToBack) {
            // the entry is named by the screen it keeps, so getFragment finds that screen
            Fragment kept = getSupportFragmentManager().findFragmentById(mainFrameId);
            ft.replace(mainFrameId, fragment, cls.getName()).addToBackStack(kept == null ? null : kept.getTag());
        } else {
            ft.add(mainFrameId, fragment, cls.getName());
        }
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    /** The live instance of cls, on the back stack or inside another fragment included. */
    public Fragment getFragment(Class<? extends Fragment> cls) {
        return findFragment(getSupportFragmentManager(), cls);
    }

    private static Fragment findFragment(FragmentManager fm, Class<? extends Fragment> cls) {
        List<Fragment> fragments = new ArrayList<>(fm.getFragments());
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            String kept = fm.getBackStackEntryAt(i).getName();
            fragments.add(kept == null ? null : fm.findFragmentByTag(kept));
        }
        for (Fragment f : fragments) {
            Fragment found = cls.isInstance(f) ? f : f == null ? null : findFragment(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void setHomeAsUpIndicator_Back() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Bit mask of the action bar items a screen shows. */
    public void setBarItemVisible(int mask) {
        barItemVisible = mask;
        supportInvalidateOptionsMenu();
    }

    public boolean isBarItemVisibleCheck(int bit) {
        return (barItemVisible & bit) != 0;
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(mainFrameId);
        if (!(top instanceof FragmentWithAllowBackPressed) || ((FragmentWithAllowBackPressed) top).allowBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Ad service stand-in: no ad is shown. */
    public void addAds(ViewGroup container) {
    }

    /** Ad service stand-in: no ad is ever shown. */
    public boolean addIsShown() {
        return false;
    }
}
