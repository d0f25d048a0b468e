package app.update.config;

/**
 * 补丁包状态码
 */
public class StatusCodes {
    /**
     * 就绪状态
     */
    public static int STATE_READY = 1;

    /**
     * 完毕状态
     */
    public static int STATE_DONE = 3;
}
