// Stand-in for the Tencent AV/GME SDK's AVContext (the SDK ships as a jar plus .so files on no
// registry): only the handle the "Edu" extension passes to its native methods.
package com.tencent.av.sdk;

public class AVContext {
}
