// Stand-in for the Baidu mobads native content SDK (com.baidu.mobads.nativecpu), which no registry
// serves: feed request options (nothing is requested, so they are not kept).
package com.baidu.mobads.nativecpu;

public class CPUAdRequest {
    private CPUAdRequest() {
    }

    public static class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
