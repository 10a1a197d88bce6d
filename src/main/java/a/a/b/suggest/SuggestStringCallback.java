/*
 * String-result callback that AddressInputTask and SuggestFetchTask invoke when finished.
 */
package a.a.b.suggest;

/** 字符串结果回调接口。 */
public interface SuggestStringCallback {
    void onResult(String result);
}
