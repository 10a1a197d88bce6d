/*
 * Runs address-bar input through the native layer: the input is converted to UTF-8 bytes and
 * passed to NativeManager.addressInput, and the returned string goes to the callback.
 */
package a.a.b.suggest;

import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.utils.FileUtils;

/**
 * 地址栏输入处理任务（Runnable）。
 * 将原始输入文本交给原生层 {@link NativeManager#addressInput} 处理，
 * 处理完成后通过 {@link SuggestStringCallback#onResult} 返回结果。
 */
public class AddressInputTask implements Runnable {

    private String rawInput;
    private SuggestStringCallback callback;

    public AddressInputTask(String rawInput, SuggestStringCallback callback) {
        this.rawInput = rawInput;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 调用原生层处理地址栏输入
        String result = NativeManager.addressInput(FileUtils.stringToUtf8Bytes(rawInput));
        // Invoked on whichever thread runs this task; callback must be non-null.
        callback.onResult(result);
    }
}
