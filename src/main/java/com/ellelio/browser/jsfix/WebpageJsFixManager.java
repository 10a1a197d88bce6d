/*
 * Loads domain-keyed JavaScript fix rules from jsrules.dat in the app's private files directory
 * and answers lookups by page URL. reloadRulesAsync runs loadRules on a background thread.
 * loadRules parses the file into pendingRules and pendingIndex, and sets rulesReady once the index
 * is built. Each lookup first calls commitPendingRules, which moves the pending pair into
 * activeRules and activeIndex under lock. A newly loaded file therefore takes effect on the next
 * lookup, and lookups return null until the first successful load. A lookup finds the host's
 * entries in the domain index and maps each entry key back to its parsed rule.
 */
package com.ellelio.browser.jsfix;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.adblock.AdBlockEngine;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.UrlUtils;
import com.ellelio.browser.utils.domain.DomainEntry;
import com.ellelio.browser.utils.domain.DomainIndex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JS Fix规则管理：从应用私有目录下的jsrules.dat文件加载按域名匹配的JS脚本规则。
 * <p>
 * 每一行的格式为：域名ID##位置列表#JS规则，位置列表以","分隔，数字为数字位置，其余为字符串位置。
 */
public class WebpageJsFixManager {

    private static final String TAG = "WebpageJsFixManager";
    private static final boolean DEBUG_ENABLED = false;
    private static final boolean TRACE_ENABLED = false;

    public static final String RULES_FILE_NAME = "jsrules.dat";

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile WebpageJsFixManager instance = null;

    private File filesDir = null;                // JS Fix规则文件所在目录，私有存储目录
    /**
     * Only commitPendingRules assigns activeRules and activeIndex, and it assigns both together
     * under lock, so lookups see a matching pair.
     */
    private Map<String, JsFixRule> activeRules = null;    // 可用起来规则集
    private Map<String, JsFixRule> pendingRules = null;    // 休眠规则集
    private DomainIndex activeIndex = null;        // 可用规则集合的域名索引
    private DomainIndex pendingIndex = null;        // 休眠规则集的域名索引
    /**
     * True only after a load has finished parsing and built its index, and before the next commit
     * takes the pending pair.
     */
    private boolean rulesReady = false;                // 规则准备就绪标记
    /**
     * A zero-length array used only as a monitor for rulesReady and the pending-to-active swap.
     */
    private byte[] lock = new byte[0];                // 锁对象

    private WebpageJsFixManager() {

        // loadRules returns early if this directory is null.
        filesDir = ForEverApp.getAppContext().getFilesDir();
    }

    public static WebpageJsFixManager getInstance() {

        if(instance == null)
        {
            // 使用类锁的双重判空机制，保证Manager的多线程实例安全
            synchronized(AdBlockEngine.class)
            {
                if(instance == null)
                {
                    instance = new WebpageJsFixManager();
                }
            }
        }

        return instance;
    }

    /**
     * 加载JS规则
     */
    private void loadRules() {
        // 检查存储目录是否存在
        if (filesDir == null) {
            return;
        }

        // 检查jsrules.dat文件是否存在
        File file = new File(filesDir, RULES_FILE_NAME);
        // With no file present, nothing is changed, so any rules already active stay in use.
        if (!file.exists()) {
            return;
        }

        // 设置规则准备就绪标记为false
        synchronized (lock) {
            // rulesReady is cleared before the pending maps are replaced, so a lookup that runs
            // during parsing will not commit half-filled maps.
            rulesReady = false;
        }

        // 创建休眠域名索引和规则集
        pendingIndex = new DomainIndex();
        pendingRules = new HashMap<String, JsFixRule>();

        BufferedReader reader = null;
        try {
            // 创建jsrules.dat文件输入流
            reader = new BufferedReader(new FileReader(file));
            String line;
            // 逐行读取jsrules.dat文件内容，最终内容解析为新的一条JS Fix规则
            while (true) {
                // readLine returns null at end of file. TextUtils.isEmpty is true for both null
                // and "", so a blank line also ends loading, and any rules after it are not read.
                line = reader.readLine();
                // 读取的当前行无效跳出循环
                if (TextUtils.isEmpty(line)) {
                    break;
                }

                // 读取的当前行字符长度小于等于2跳过
                if (line.length() <= 2) {
                    continue;
                }

                // 将当前行按"##"将其切分成两部分：域名ID和规则数据
                String[] split = line.split("##");
                // 切分得到的数据长度必须是2个
                if (split.length != 2) {
                    continue;
                }

                // 数据长度等于2个的情况下，两个数据都必须存在
                if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
                    continue;
                }

                // 规则集中以当前域名ID为key的规则存在
                if (pendingRules.get(split[0]) != null) {
                    continue;
                }

                // 将当前规则数据按"#"将其切分成两部分：插入位置和JS规则
                String[] splitSub = split[1].split("#");
                // 切分得到的数据长度必须是2个
                if (splitSub.length != 2) {
                    continue;
                }

                // 数据长度等于2的情况下，两个数据都必须存在：分别代表了JS脚本的插入位置和JS脚本规则
                if (TextUtils.isEmpty(splitSub[0]) || TextUtils.isEmpty(splitSub[1])) {
                    continue;
                }

                // 将插入位置数据按照","分割
                String[] splitIndex = splitSub[0].split(",");

                // 创建新的规则
                JsFixRule jsFixRule = new JsFixRule();

                // 能解析为数字的作为数字位置，否则作为字符串位置
                for (int i = 0; i < splitIndex.length; ++i) {
                    try {
                        jsFixRule.mIntPos = Integer.parseInt(splitIndex[i]);
                    } catch (NumberFormatException ex1) {
                        jsFixRule.mStringPos = splitIndex[i];
                    }
                }

                // 保留JS脚本规则
                jsFixRule.mRule = splitSub[1];
                // 将当前JS Fix规则归入规则Map，key使用域名ID统一标识
                pendingRules.put(split[0], jsFixRule);

                // 将域名ID加入休眠域名索引
                pendingIndex.add(split[0]);
            }
        } catch (Exception ex) {
            // 释放规则集，用于GC回收
            pendingRules = null;

            // 释放规则集的域名索引数据，用于GC回收
            pendingIndex = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }

        // 规则集的域名索引不为空，表示JS规则读取成功
        if (pendingIndex != null) {
            // 构建域名索引
            try {
                // The index is built before rulesReady is set. If building fails, pendingRules is
                // left behind but is never committed, because rulesReady stays false.
                pendingIndex.build();
            } catch (Throwable ex) {
                // 出现异常，释放域名索引数据，留待GC回收
                pendingIndex = null;
            }

            if (pendingIndex != null) {
                // 设置规则准备就绪标记为true，表示休眠规则集可以提交
                synchronized (lock) {
                    rulesReady = true;
                }
            }
        }
    }

    /**
     * 提交休眠规则集
     */
    private void commitPendingRules() {
        if (pendingRules != null) {
            synchronized (lock) {
                // rulesReady is checked and reset inside the same lock as the swap, so one
                // finished load is committed only once.
                if (rulesReady) {
                    // 替换可用域名索引
                    activeIndex = pendingIndex;
                    pendingIndex = null;
                    // 替换可用规则集
                    activeRules = pendingRules;
                    pendingRules = null;

                    // 设置规则准备就绪标记为false，表示休眠规则集已提交
                    rulesReady = false;
                }
            }
        }
    }

    /**
     * 获取JS Fix规则
     *
     * @param url  HTML的URL地址
     * @param hash 与规则数字位置比较的数值
     * @return 返回第一条数字位置不大于hash的JS Fix规则
     */
    public String getRuleText(String url, int hash) {
        // 规整URL的有效域名
        String host = UrlUtils.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // 将休眠规则集切换为可用规则集
        commitPendingRules();

        // URL地址为空，或者域名索引为空，或者规则集为空，返回为null
        if (TextUtils.isEmpty(host) || activeIndex == null || activeRules == null) {
            return null;
        }

        // 初始化JS脚本缓冲区
        StringBuilder rule = new StringBuilder();

        try {
            // Each DomainEntry's key is the domain ID under which loadRules stored the rule.
            Iterator mValues = activeIndex.find(host).iterator();
            if (mValues != null) {
                while (mValues.hasNext()) {
                    JsFixRule value = activeRules.get(((DomainEntry) mValues.next()).getKey());

                    // A rule with no numeric position has mIntPos -1, so it matches any hash of -1
                    // or more. For example, with hash 10, entries at positions 20 and then 5 skip
                    // the first and return the second. Only the first match is used.
                    if (hash >= value.mIntPos) {
                        rule.append(value.mRule);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns null, including a null rule for an entry key. When no entry
            // matches, the method returns an empty string instead.
            return null;
        }

        // 返回JS脚本字符串
        return rule.toString();
    }

    /**
     * 通过字符串来获取规则
     *
     * @param url            HTML的URL地址
     * @param matchingString 字符串位置中需要包含的字符串
     * @return 返回第一条字符串位置包含matchingString的JS Fix规则
     */
    public String getRuleMatching(String url, String matchingString) {

        String host = UrlUtils.getHost(url);
        if (TextUtils.isEmpty(host))
            return null;
        // The commit, null and empty handling are the same as in getRuleText.
        commitPendingRules();
        if (TextUtils.isEmpty(host) || activeIndex == null || activeRules == null) {
            return null;
        }
        StringBuilder rule = new StringBuilder();
        try {

            Iterator matchingValues = activeIndex.find(host).iterator();
            if (matchingValues != null) {
                while (matchingValues.hasNext()) {
                    JsFixRule value = activeRules.get(((DomainEntry) matchingValues.next()).getKey());
                    String matchingStrings = value.mStringPos;

                    // Rules without a string position are passed over.
                    if (TextUtils.isEmpty(matchingStrings) == false) {
                        // The rule's string position must contain the argument, so "header"
                        // matches "head". A null matchingString throws inside contains, which the
                        // catch turns into null.
                        if (matchingStrings.contains(matchingString)) {
                            rule.append(value.mRule);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return rule.toString();
    }

    /**
     * 异步加载JS Fix规则文件
     */
    public void reloadRulesAsync() {

        // 开启异步线程
        ThreadManager.runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    // 解析本地私有目录下的jsrules.dat文件
                    loadRules();
                } catch (Throwable ex) {
                    return;
                }
            }
        });
    }


    /**
     * 内部类JsFixRule，用来描述每一条规则
     *
     * @Description JsFix规则内部类，封装jsrules.dat文件中每一条规则
     */
    private class JsFixRule {

        // 字符串表达的规则位置
        public String mStringPos = null;
        // 数字表达的规则数据插入位置
        public int mIntPos = -1;
        // JS规则
        public String mRule = null;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("mStringPos:").append(mStringPos);
            builder.append(",mIntPos:").append(mIntPos);
            builder.append(",mRule:").append(mRule);

            return builder.toString();
        }
    }
}
