/*
 * Adds education-specific room operations on top of AVRoomMultiExtend by forwarding each call to a
 * matching native method. Each public method fetches the room with getRoom() and calls its JNI
 * counterpart only when that room is non-null, passing the room first and the caller's arguments
 * unchanged after it. With no room, the void methods do nothing and the getters return defaults: a
 * zeroed IntServerInfo, a count of 0 or an empty string. Notifications from the native side reach
 * Java through the Delegate given to setDelegate. getIntServerInfoCount sets the valid index range
 * for getIntServerInfo.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

/**
 * 教育版本的AVRoomMulti私有接口
 */
public class AVRoomMultiExtendForEdu extends AVRoomMultiExtend {
    /**
     * 设置成员信息更新间隔的JNI
     *
     * @param room 内部对象
     */
    native void setEndpointsUpdateIntervalNative(AVRoomMulti room, int endpointsUpdateInfoInterval, int endpointsUpdateInfoType);

    /**
     * 设置发言检测间隔的JNI
     *
     * @param checkInterval 检测间隔时间
     */
    native void setSpeakingCheckIntervalNative(AVRoomMulti room, int checkInterval, int checkType);


    /**
     * 设置教育版回调
     *
     * @param delegate AVRoomMulti的教育版回调
     */
    public void setDelegate(Delegate delegate) {
        // With no room, the delegate is not stored anywhere, so setDelegate must be called again
        // once a room exists before any onRoomEmbedS2CNotify or onRoomEmbedC2SCallback can arrive.
        if (getRoom() != null) {
            setDelegateNative(getRoom(), delegate);
        }
    }

    /**
     * setDelegate的JNI
     */
    native void setDelegateNative(AVRoomMulti room, Delegate delegate);


    /**
     * 设置打开视频权限
     */
    public void setBanOpenVideo(long toUin, byte bParam, int iParam) {
        // toUin, bParam and iParam go to the native call exactly as given; no range or value
        // checks happen on the Java side.
        if (getRoom() != null) {
            setBanOpenVideoNative(getRoom(), toUin, bParam, iParam);
        }
    }

    /**
     * setBanOpenVideo的JNI
     */
    native void setBanOpenVideoNative(AVRoomMulti room, long toUin, byte bParam, int iParam);

    /**
     * 设置指定人的热键发言状态
     */
    public void setHotKeySpeakType(long toUin, byte bParam, int iParam) {
        // Has the same argument shape as setBanOpenVideo (long, byte, int), so the two differ only
        // in which native method receives the call.
        if (getRoom() != null) {
            setHotKeySpeakTypeNative(getRoom(), toUin, bParam, iParam);
        }
    }

    /**
     * setHotKeySpeakType的JNI
     */
    native void setHotKeySpeakTypeNative(AVRoomMulti room, long toUin, byte bParam, int iParam);


    /**
     * 设置麦克风模式
     */
    public void setMicMode(long toUins, byte bParam) {
        if (getRoom() != null) {
            setMicModeNative(getRoom(), toUins, bParam);
        }
    }

    /**
     * setMicMode的JNI
     */
    native void setMicModeNative(AVRoomMulti room, long toUins, byte bParam);

    /**
     * 禁用UDTV3
     */
    public void disableUDTV3() {
        // Takes no arguments besides the room, so the only condition that can skip the native call
        // is a missing room.
        if (getRoom() != null) {
            disableUDTV3Native(getRoom());
        }
    }

    /**
     * disableUDTV3的JNI
     *
     * @param room 内部对象
     */
    native void disableUDTV3Native(AVRoomMulti room);


    /**
     * 更改课堂状态
     */
    public void changeEduClassState(long toUin, byte bParam, int iParam) {
        // Like the other toUin/bParam/iParam setters, this reports nothing back; any outcome from
        // the native side can only arrive through the registered Delegate.
        if (getRoom() != null) {
            changeEduClassStateNative(getRoom(), toUin, bParam, iParam);
        }
    }

    /**
     * changeEduClassState的JNI
     *
     * @param room   内部对象
     */
    native void changeEduClassStateNative(AVRoomMulti room, long toUin, byte bParam, int iParam);

    /**
     * 切换教育模式标签页
     */
    public void eduModeTabSwitch(long toUin, byte bParam, int iParam) {
        if (getRoom() != null) {
            eduModeTabSwitchNative(getRoom(), toUin, bParam, iParam);
        }
    }

    /**
     * eduModeTabSwitch的JNI
     *
     * @param room   内部对象
     */
    native void eduModeTabSwitchNative(AVRoomMulti room, long toUin, byte bParam, int iParam);

    /**
     * 发送media信息
     *
     * @param toUin 目标uin
     * @param json  信息
     */
    public void playMediaNotify(long toUin, String json) {
        // The json string is not parsed or checked here, so a malformed or null string reaches the
        // native method as is.
        if (getRoom() != null) {
            playMediaNotifyNative(getRoom(), toUin, json);
        }
    }

    /**
     * playMediaNotify的JNI
     *
     * @param room 内部对象
     * @param uin  目标ID
     * @param json media消息
     */
    native void playMediaNotifyNative(AVRoomMulti room, long uin, String json);

    /**
     * 发送画中画状态
     */
    public void sendPIPState(long toUin, boolean state, byte bParam) {
        if (getRoom() != null) {
            sendPIPStateNative(getRoom(), toUin, state, bParam);
        }
    }

    /**
     * sendPIPState的JNI
     *
     * @param room 内部对象
     */
    native void sendPIPStateNative(AVRoomMulti room, long toUin, boolean state, byte bParam);


    /**
     * 设置老师的质量
     */
    public void setTeacherQuality(long toUin, int bParam, byte iParam, short wParam) {
        // The argument types come in the order int, byte, short, unlike the long, byte, int
        // pattern of the neighbouring setters, so callers must match this exact order or the call
        // will not compile.
        if (getRoom() != null) {
            setTeacherQualityNative(getRoom(), toUin, bParam, iParam, wParam);
        }
    }

    /**
     * setTeacherQuality的JNI
     *
     * @param room   内部对象
     */
    native void setTeacherQualityNative(AVRoomMulti room, long toUin, int bParam, byte iParam, short wParam);

    /**
     * ppt同步上传
     */
    public void synPPTUpload(long toUin, int bParam) {
        // synPPTUpload and synStopPPTShare share the same (long, int) shape and differ only in the
        // native method they reach.
        if (getRoom() != null) {
            synPPTUploadNative(getRoom(), toUin, bParam);
        }
    }

    /**
     * synPPTUpload的JNI
     *
     * @param room   内部对象
     */
    native void synPPTUploadNative(AVRoomMulti room, long toUin, int bParam);


    /**
     * 停止ppt分享
     */
    public void synStopPPTShare(long toUin, int bParam) {
        if (getRoom() != null) {
            synStopPPTShareNative(getRoom(), toUin, bParam);
        }
    }

    /**
     * synStopPPTShare的JNI
     *
     * @param room   内部对象
     */
    native void synStopPPTShareNative(AVRoomMulti room, long toUin, int bParam);


    /**
     * 同步上传完成
     */
    public void synUploadComplete(long toUin, byte[] bParam, int iParam) {
        // The byte array is handed to native code as the same reference, without a copy or a null
        // check in Java.
        if (getRoom() != null) {
            synUploadCompleteNative(getRoom(), toUin, bParam, iParam);
        }
    }

    /**
     * synUploadComplete的JNI
     *
     * @param room   内部对象
     */
    native void synUploadCompleteNative(AVRoomMulti room, long toUin, byte[] bParam, int iParam);


    /**
     * 同步上传失败
     */
    public void synUploadError(long toUin, byte[] bParam, int iParam) {
        // Mirrors synUploadComplete argument for argument; only the target native method differs.
        if (getRoom() != null) {
            synUploadErrorNative(getRoom(), toUin, bParam, iParam);
        }
    }


    /**
     * synUploadError的JNI
     *
     * @param room   内部对象
     */
    native void synUploadErrorNative(AVRoomMulti room, long toUin, byte[] bParam, int iParam);


    /**
     * 通过嵌入通道发送数据
     *
     * @param type 命令类型
     * @param data 数据
     */
    public void sendEmbedChn(short type, byte[] data) {
        // type is a short, and every SubCmd value, from 0x01 to 0x0D, fits in it.
        if (getRoom() != null) {
            sendEmbedChnNative(getRoom(), type, data);
        }
    }

    /**
     * sendEmbedChn的JNI
     *
     * @param room Room指针
     * @param type 命令类型
     * @param data 数据
     */
    native void sendEmbedChnNative(AVRoomMulti room, short type, byte[] data);


    public static class RetCode {
        /**
         * 成功
         */
        public static final int Success = 0;

        /**
         * 失败
         */
        public static final int Failed = 1;

        /**
         * 超时
         */
        public static final int Timeout = 2;
    }

    /**
     * The values run from 0x01 to 0x0D with 0x0C not defined; the Delegate javadoc says the
     * meaning of txt in onRoomEmbedS2CNotify depends on which of these values type matches.
     */
    public static class SubCmd {
        /**
         * 热键发言
         */
        public static final int HotKeySpeak = 0x01;

        /**
         * 播放媒体文件（广播）
         */
        public static final int PlayMediaNotifyAll = 0x02;
        /**
         * 屏蔽用户摄像头
         */
        public static final int BanOpenVideo = 0x03;

        /**
         * 屏蔽某人发言(禁言)
         */
        public static final int BanSpeak = 0x04;


        /**
         * 停止播放媒体文件（广播）
         */
        public static final int StopMediaNotifyAll = 0x05;

        /**
         * 切换课堂模式
         */
        public static final int ModeChange = 0x06;

        /**
         * 课堂状态
         */
        public static final int EduClassState = 0x07;

        /**
         * 切换标签页
         */
        public static final int GwinTabSwitch = 0x08;

        /**
         * PPT状态
         */
        public static final int PPTState = 0x09;

        /**
         * 申请业务
         */
        public static final int ApplyBussiness = 0x0A;

        /**
         * 切换小窗口（画中画）
         */
        public static final int PIPState = 0x0B;

        /**
         * 设置教师质量
         */
        public static final int TeacherQuality = 0x0D;
    }

    /**
     * RoomMulti的教育Delegate
     */
    public interface Delegate {

        /**
         * 服务器主动通知的回调
         *
         * @param type  命令类型
         * @param fromUin 触发源Id
         * @param txt   根据type不同有不同含义（具体参考SubCmd）
         */
        void onRoomEmbedS2CNotify(int type, byte[] fromUin, byte[] txt);

        /**
         * 客户端发送命令的回包回调
         *
         * @param type  命令类型
         * @param subType  命令的返回类型
         * @param txt   根据subtype不同有不同含义
         */
        void onRoomEmbedC2SCallback(int type, int subType, byte[] txt);
    }

    /**
     * ip and port are plain ints that start at 0, and tcp starts false; these defaults are what
     * getIntServerInfo returns when no room exists.
     */
    public static class IntServerInfo {
        public int ip = 0;
        public int port = 0;
        public boolean tcp = false;
    }

    /**
     * 获取IntServer IP PORT 的参数
     *
     * @param index index(0~获取的总数减一)
     */
    public IntServerInfo getIntServerInfo(int index) {
        // A default object is created first, so the method does not return a Java-side null when
        // the room is missing.
        IntServerInfo intInfo = new IntServerInfo();
        if (getRoom() != null) {
            // index is expected to lie between 0 and one less than getIntServerInfoCount(); for
            // example, a count of 3 allows indices 0, 1 and 2.
            intInfo = getIntServerInfoNative(getRoom(), index);
        }

        return intInfo;
    }

    /**
     * 获取getIntServerInfo的JNI
     *
     * @param room  内部Room指针
     * @param index 所需index的位置
     */
    native IntServerInfo getIntServerInfoNative(AVRoomMulti room, int index);

    /**
     * 获取IntServer IP PORT 集合的参数
     */
    public int getIntServerInfoCount() {
        // Starting at 0 means that with no room, a loop from 0 up to the count runs no iterations
        // and never calls getIntServerInfo.
        int count = 0;
        if (getRoom() != null) {
            count = getIntServerInfoCountNative(getRoom());
        }

        return count;
    }

    /**
     * 获取getIntServerInfoCount的JNI
     *
     * @param room 内部Room指针
     */
    native int getIntServerInfoCountNative(AVRoomMulti room);

    /**
     * 获取当前质量的json描述文本
     *
     * @return Json文本
     */
    public String getQualityJsonString() {
        // Callers receive an empty string, not null, when no room exists, so they should check for
        // emptiness before parsing the result as JSON.
        String json = "";
        if (getRoom() != null) {
            json = getQualityJsonStringNative(getRoom());
        }
        return json;
    }

    /**
     * 获取getQualityJsonString的JNI
     *
     * @param room 内部Room指针
     * @return Json文本
     */
    native String getQualityJsonStringNative(AVRoomMulti room);
}
