// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the ad
// request description (nothing is requested, so it is not kept).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private AdSlot() {
    }

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
