package io.bluemoon.activity.schedule;

import android.os.Bundle;

import io.bluemoon.db.dto.ScheduleDTO;

/** The input screen filled from a schedule; what it sends is a new revision of that page. */
public class Fm_DayScheduleEdit extends Fm_DayScheduleInput {
    public enum ScheduleEditFrom {
        Schedule(0), History(1);

        public final int value;

        ScheduleEditFrom(int value) {
            this.value = value;
        }
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        ScheduleDTO dto = args.getParcelable(ScheduleDTO.CLASS_NAME);
        if (dto != null) {
            scheduleDTO = dto;
        }
    }
}
