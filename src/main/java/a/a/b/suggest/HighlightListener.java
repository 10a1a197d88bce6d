package a.a.b.suggest;

/** 关键词高亮完成回调接口。 */
public interface HighlightListener {
    /** @param keyword 用户输入的关键词，@param html 高亮后的 HTML 字符串 */
    void onHighlighted(String keyword, String html);
}
