/*
 * Holds the fields shared by message-like items, which subclasses fill from JSON by calling read.
 */
package io.bluemoon.db.dto;

import org.json.JSONObject;

public class MessageBaseDTO {
    public int messageIndex;
    public int userIndex;
    public String userID;
    public String userName;
    public String text;
    public ContentImage contentImage;

    protected void read(JSONObject js) {
        messageIndex = js.optInt("messageIndex");
        userIndex = js.optInt("userIndex");
        userID = js.optString("userID");
        userName = js.optString("userName");
        text = js.optString("text");
        // An absent or empty img gives no ContentImage, so contentImage is null exactly when there
        // is no image.
        String img = js.optString("img", "");
        contentImage = img.isEmpty() ? null : new ContentImage(img);
    }
}
