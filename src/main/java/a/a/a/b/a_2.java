package a.a.a.b;

/** The game-ad module's ad ids. */
public final class a_2 {
    /** Pangle code id of the reward video shown in the game page. */
    public static final String d = "YOUR_REWARD_CODE_ID";

    private a_2() {
    }
}
