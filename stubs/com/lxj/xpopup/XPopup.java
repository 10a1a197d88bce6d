// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the popup builder, holding the
// options the app sets and making an attach list.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private boolean hasShadowBg = true;
        private boolean isDestroyOnDismiss;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the screen behind the popup is dimmed. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Whether the popup lets go of its views and listener once dismissed. */
        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            this.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        /** The view the popup is attached to. */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        /**
         * A list of texts, with the icons beside them when given, shown at the attached view.
         * The layout ids (0 for the default layouts) are not used.
         */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                                int bindLayoutId, int bindItemLayoutId) {
            return new AttachListPopupView(context, atView, data, iconIds, selectListener, hasShadowBg, isDestroyOnDismiss);
        }
    }
}
