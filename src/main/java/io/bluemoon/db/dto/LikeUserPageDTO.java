/*
 * Lists the kinds of liked user page; Schedule is the only one.
 */
package io.bluemoon.db.dto;

public class LikeUserPageDTO {
    public enum LikeUserCategory {
        Schedule
    }
}
