// Stand-in for the Tencent AV/GME SDK's AVRoomMulti (not on any registry): only the room handle the
// "Edu" extension passes to its native methods.
package com.tencent.av.sdk;

public class AVRoomMulti {
}
