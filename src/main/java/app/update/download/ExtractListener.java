package app.update.download;

/**
 *
 * 解压状态监听接口
 * @see ZipExtractor
 */
public interface ExtractListener {
    /*解压进度*/
    void onProgress(int progress, int max);
    /*输入流为空*/
    void onNoInput();
    /*解压发生异常*/
    void onError(Exception error);
    /*解压结束*/
    void onFinish();
}
