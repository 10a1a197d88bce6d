// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves: the
// coin task service (the app calls none of its requests).
package com.tmsdk.module.coin;

public class CoinManager {
}
