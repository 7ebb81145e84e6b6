/*
 * Parses one comment from a JSON object by filling the shared message fields through read.
 */
package io.bluemoon.db.dto;

import org.json.JSONObject;

public class CommentDTO extends MessageBaseDTO {
    public enum MessageType {
        Schedule
    }

    public static CommentDTO parse(JSONObject js) {
        CommentDTO dto = new CommentDTO();
        dto.read(js);
        return dto;
    }
}
