package a.a.b.suggest;

import java.util.List;

/** 字符串列表查询结果回调接口。 */
public interface StringListListener {
    /** @param results 查询到的字符串列表 */
    void notifyQueryResult(List<String> results);
}
