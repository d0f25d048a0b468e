// Stand-in for the Tencent AV/GME SDK's AVContextExtend (not on any registry): the base of
// AVContextExtendForEdu, holding the AVContext it works on (none until the SDK's own code sets one).
package com.tencent.av.internal;

import com.tencent.av.sdk.AVContext;

public class AVContextExtend {

    AVContext context;

    protected AVContext getContext() {
        return context;
    }
}
