// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: plays a Lottie animation
// from the app's assets on the SDK's animation view. The SDK's Lottie renderer is not part of the
// stand-in, so the view keeps the image it shows.
package app.novel.ui.anim;

import android.animation.Animator;

import com.baidu.searchbox.novel.common.ui.bdview.lottie.LottieAnimationView;

public final class LottieLoader {
    private LottieLoader() {
    }

    public static void load(LottieAnimationView view, String assetPath, String imageFolder, float speed,
                            int repeatCount, int repeatMode, Animator.AnimatorListener listener) {
    }
}
