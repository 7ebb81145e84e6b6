/*
 * Holds the address of an image attached to a message.
 */
package io.bluemoon.db.dto;

public class ContentImage {
    public String url;

    public ContentImage(String url) {
        this.url = url;
    }
}
