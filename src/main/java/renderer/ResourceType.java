/*
 * Named drawable IDs for the course surfaces and the callouts. Each constant equals the matching
 * R.drawable value, so renaming a drawable means updating it here too.
 */
package renderer;

import us.fenlanex.fenlanex.R;

/**
 * The drawables of the course surfaces and the callout line.
 */
public final class ResourceType {
    public static final int PERIMETER = R.drawable.course_perimeter;
    public static final int FAIRWAY = R.drawable.course_fairway;
    public static final int GREEN = R.drawable.course_green;
    public static final int BUNKER = R.drawable.course_bunker;
    public static final int WATER = R.drawable.course_water;
    public static final int TEE = R.drawable.course_tee;
    public static final int CALLOUT_PLAYER = R.drawable.callout_player;
    public static final int CALLOUT_TARGET = R.drawable.callout_target;
    public static final int CALLOUT_LABEL = R.drawable.callout_label;
}
