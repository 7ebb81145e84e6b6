/*
 * Sends a ReactionDTO to the server and reports the outcome on the given handler's thread. A
 * success result means the reaction was added, and a deleted result means it was taken back. Any
 * other result calls neither listener method.
 */
package io.bluemoon.helper;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ReactionDTO;

/** Records a reaction on the server: the listener hears whether it was added or taken back. */
public class InsertReaction {
    public interface InsertReactionListener {
        void onAdded();

        void onDeleted();
    }

    public static void insertReaction(FandomBaseActivity activity, final FandomHandler handler, ReactionDTO dto, final InsertReactionListener listener) {
        RequestData.get().request(InitUrlHelper.insertReaction(dto), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(final String result, String rawJson) {
                // Posting to the handler moves the listener calls from the request callback onto
                // the handler's thread.
                handler.post(new Runnable() {
                    public void run() {
                        if (RequestDataHelper.isSuccess(result)) {
                            listener.onAdded();
                        } else if (RequestDataHelper.isDeleted(result)) {
                            listener.onDeleted();
                        }
                    }
                });
            }
        });
    }
}
