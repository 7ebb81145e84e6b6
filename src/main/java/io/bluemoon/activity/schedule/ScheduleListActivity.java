/*
 * Hosts the schedule screen by placing Fm_ScheduleCalendar in its main container, with the launch
 * extras plus an isSelectMode flag as the fragment's arguments. Two static launchers build those
 * extras. One opens the screen for picking a schedule and expects a result under request code 10.
 * The other opens it for browsing and can merge extra caller values. setThrowArgument reads the
 * flag from arguments and retitles the screen in select mode.
 */
package io.bluemoon.activity.schedule;

import android.content.Intent;
import android.os.Bundle;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LanguageCode;

public class ScheduleListActivity extends FandomBaseActivityForShare{

    protected boolean isSelectMode;
    protected LanguageCode languageCode = LanguageCode.getDefaultCountryCode();

    public ScheduleListActivity() {
        super(R.layout.activity_schedule, R.id.flMain);
        // Browsing is the default; only setThrowArgument sets the flag to true.
        isSelectMode = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch extras (pageIndex, isStartWithAddSchedule, ...) reach the fragment too.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        // Overwrites any isSelectMode extra with the field's value at this point.
        bundle.putBoolean("isSelectMode", isSelectMode);
        replaceMainFragment(Fm_ScheduleCalendar.class, bundle, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 6 shows the toast; any other result passes through
        // silently.
        if (RESULT_OK == resultCode && requestCode == 6) {
            DialogUtil.getInstance().showToast(this, R.string.checkToCheer);
        }
    }

    /**
     * 스케쥴을 선택하는 모드로서 생성
     */
    public static void startActivityWithSelectMode(FandomBaseActivity activity, FandomInfoBaseDTO dto) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FandomInfoBaseDTO.CLASS_NAME, dto);
        bundle.putBoolean("isSelectMode", true);

        CommonUtil.startActivityForResult(activity, ScheduleListActivity.class, bundle, 10);
    }

    public static void startActivity(FandomBaseActivity activity, FandomInfoBaseDTO dto, Bundle bundle) {
        Bundle intentData = new Bundle();
        intentData.putParcelable(FandomInfoBaseDTO.CLASS_NAME, dto);
        if (bundle != null) {
            // Caller values go in after the DTO, so a caller key equal to
            // FandomInfoBaseDTO.CLASS_NAME replaces it.
            intentData.putAll(bundle);
        }

        CommonUtil.startActivity(activity, ScheduleListActivity.class, intentData);
    }

    @Override
    public void setThrowArgument(Bundle bundleArguments) {
        super.setThrowArgument(bundleArguments);

        // For schedule selection
        isSelectMode = bundleArguments.getBoolean("isSelectMode", false);


        if(isSelectMode)
            setTitle(getString(R.string.scheduleChoose));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
