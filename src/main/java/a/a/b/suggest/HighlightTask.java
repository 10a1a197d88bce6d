/*
 * Wraps every case-insensitive occurrence of a keyword in a text with orange bold HTML tags and
 * hands the result to a HighlightListener. run checks its inputs, then highlightKeyword walks the
 * text with indexOfIgnoreCase. The text field is replaced by the highlighted HTML before the
 * listener receives it.
 */
package a.a.b.suggest;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * 关键词高亮任务（Runnable）。
 * 给定一段文本和关键词，将文本中的关键词（忽略大小写）用 HTML 高亮标签包裹，
 * 最终交给 HighlightListener 回调。
 */
public class HighlightTask implements Runnable {

    private String fullText;   // 完整的建议文本
    private String keyword;    // 用户输入的关键词
    private HighlightListener listener;

    public HighlightTask(String text, String keyword, HighlightListener callback) {
        this.fullText = text;
        this.keyword = keyword;
        this.listener = callback;
    }

    @SuppressLint("DefaultLocale")
    private String highlightKeyword() {
        // 生成一段带 HTML 高亮标记的字符串
        // 字符串形式: <font color="#FFA500"><b>关键词</b></font>
        StringBuilder highlighted = new StringBuilder();
        // Matching compares fullText itself character by character, ignoring case, so match
        // positions can be used directly to cut fullText.
        String key = keyword;
        String text = fullText;
        int matchStart;
        // The cursor jumps past each match, so matches never overlap. run rejects an empty
        // keyword, so the cursor always moves forward. Example: text "abAb" with key "ab" matches
        // at 0 and 2, and both pieces are wrapped with their original case kept.
        for (int cursor = 0; cursor < text.length(); cursor = matchStart + key.length()) {
            // 查找下一个关键词匹配位置
            matchStart = indexOfIgnoreCase(text, key, cursor);
            if (matchStart < 0) {
                // 没有更多匹配，将剩余文本追加
                highlighted.append(fullText.substring(cursor));
                break;
            }
            // 匹配位置之前的文本原样保留
            highlighted.append(fullText.substring(cursor, matchStart));
            // 关键词部分用 HTML 标签高亮显示
            highlighted.append("<font color=\"#FFA500\">");
            highlighted.append("<b>");
            highlighted.append(fullText.substring(matchStart, matchStart + key.length()));
            highlighted.append("</b>");
            highlighted.append("</font>");
        }
        return highlighted.toString();
    }

    private static int indexOfIgnoreCase(String text, String key, int from) {
        // Stops at the last start position where the whole key still fits. A key longer than the
        // remaining text skips the loop and returns -1.
        for (int i = from; i <= text.length() - key.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(fullText)
                || TextUtils.isEmpty(keyword)
                || listener == null) {
            return;
        }
        String kw = keyword;
        // The highlighted HTML replaces fullText, so after run the task holds the markup rather
        // than the plain text.
        fullText = highlightKeyword();
        listener.onHighlighted(kw, fullText);
    }
}
