/*
 * Describes a reaction sent to the server. reactionTarget and reactionType hold the value codes of
 * the nested enums, e.g. SCHEDULE_LIKE is stored as 31.
 */
package io.bluemoon.db.dto;

public class ReactionDTO {
    public enum ReactionTarget {
        SCHEDULE(3);

        public final int value;

        ReactionTarget(int value) { this.value = value; }
    }

    public enum ReactionType {
        SCHEDULE_LIKE(31), SCHEDULE_SHARE(32);

        public final int value;

        ReactionType(int value) { this.value = value; }
    }

    public int artistID;
    public int targetID;
    public int targetUserID;
    public int reactionTarget;
    public int reactionType;
}
