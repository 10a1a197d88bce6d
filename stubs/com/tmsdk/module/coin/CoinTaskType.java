// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves: the
// coin tasks of one type.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type = 0;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
