/*
 * Single-method callback that hands back one string result named address.
 */
package a.a.b.suggest;

/** 字符串结果回调接口。 */
public interface AddressCallback {
    void onResult(String address);
}
