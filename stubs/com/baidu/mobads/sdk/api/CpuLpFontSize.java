// Stand-in for the Baidu mobads content SDK (com.baidu.mobads.sdk.api), which no registry serves:
// article page font sizes.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    SMALL,
    REGULAR,
    LARGE,
    EXTRA_LARGE
}
