package io.bluemoon.activity.timelinebase;

import io.bluemoon.db.dto.MessageBaseDTO;

/** A screen whose message list redraws when one of its messages changes. */
public interface RedrawManager {
    void redrawSingleRow(MessageBaseDTO messageDTO);

    void notifyAllDataSetChanged(MessageBaseDTO messageDTO);

    /** The signed-in user's message was deleted on the server. */
    void onDeletedMyMessage(MessageBaseDTO messageDTO);
}
