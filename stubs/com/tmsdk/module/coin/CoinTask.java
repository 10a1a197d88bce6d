// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves: one
// coin task.
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_status = 0;
}
