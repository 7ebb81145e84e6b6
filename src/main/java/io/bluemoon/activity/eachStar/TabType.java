package io.bluemoon.activity.eachStar;

/** The tabs of the artist's screen, in their order. */
public enum TabType {
    SCHEDULE;

    public int getTabTypePos(EachStarActivity activity) {
        return ordinal();
    }
}
