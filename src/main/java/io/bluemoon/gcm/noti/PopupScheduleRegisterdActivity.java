/*
 * Shows a popup whose title is HTML from the "titleWithHtml" extra. Its button opens the artist's
 * schedule through EachStarActivity, using the FandomInfoBaseDTO and "pageIndex" extras, and then
 * closes the popup. isLive is true only while the activity is resumed.
 */
package io.bluemoon.gcm.noti;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;

/** A popup that a requested schedule was registered, with a button that opens it. */
public class PopupScheduleRegisterdActivity extends Activity {
    /**
     * Static, so it is shared across the process; it is set in onResume and cleared in onPause.
     */
    public static boolean isLive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_schedule_registered);
        // The launching intent must carry extras, including titleWithHtml.
        final Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(extras.getString("titleWithHtml")));
        findViewById(R.id.butShow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read at click time from the extras captured when the activity was created.
                FandomInfoBaseDTO fandomInfo = extras.getParcelable(FandomInfoBaseDTO.CLASS_NAME);
                startActivity(EachStarActivity.getStartActivityWithShowScheduleIntent(
                        PopupScheduleRegisterdActivity.this, fandomInfo, extras.getInt("pageIndex"), true, true));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLive = false;
    }
}
