/*
 * Single-method callback that receives the text of a clicked item.
 */
package a.a.b.suggest;

/** 点击回调接口。 */
public interface ItemClickListener {
    void onClick(String text);
}
