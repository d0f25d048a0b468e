package app.update.version.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import app.util.Logger;

/**
 * Base for a version file kept in the app's private version_folder directory.
 */
public abstract class VersionFileBase {

    protected Context context;

    private String fileName = "versionFile";

    protected File file;

    private String folderName = "version_folder";

    public VersionFileBase(Context context,String fileName){
        this.context = context;
        this.fileName = fileName;
        File dir = context.getDir(folderName, Context.MODE_PRIVATE);
        if(!dir.exists())
            dir.mkdirs();
        file = new File(dir,this.fileName);
        // The subclass load() runs here, before the subclass's own field initializers, so it can
        // rely only on fields of this class, and the fields it sets must have no initializer.
        load();
    }

    public abstract void load();

    /**
     * 获取内置版本号
     */
    public String getAppVersion() {
        // Stays "" when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("应用内置版本号获取失败",e);
        }
        return versionName;
    }
}
