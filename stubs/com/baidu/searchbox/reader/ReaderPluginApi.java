// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: the reader
// plugin's API, which callers reach by method name; with no reader plugin it offers no methods.
package com.baidu.searchbox.reader;

public final class ReaderPluginApi {
    private static final ReaderPluginApi INSTANCE = new ReaderPluginApi();

    private ReaderPluginApi() {
    }

    public static ReaderPluginApi getInstance() {
        return INSTANCE;
    }
}
