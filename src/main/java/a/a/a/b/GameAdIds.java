package a.a.a.b;

/** The game-ad module's ad ids. */
public final class GameAdIds {
    /** Pangle code id of the reward video shown in the game page. */
    public static final String REWARD_CODE_ID = "YOUR_REWARD_CODE_ID";

    private GameAdIds() {
    }
}
