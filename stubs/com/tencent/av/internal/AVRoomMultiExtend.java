// Stand-in for the Tencent AV/GME SDK's AVRoomMultiExtend (not on any registry): the base of
// AVRoomMultiExtendForEdu, holding the AVRoomMulti it works on (none until the SDK's own code sets one).
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVRoomMultiExtend {

    AVRoomMulti room;

    protected AVRoomMulti getRoom() {
        return room;
    }
}
