package a.a.b.suggest;

import java.util.List;

/** 建议条目列表查询结果回调接口。 */
public interface SuggestItemListener {
    /** @param items 查询到的建议列表 */
    void notifyQueryResult(List<SuggestItem> items);
}
