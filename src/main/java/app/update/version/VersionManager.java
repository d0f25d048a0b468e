/*
 * Persists three VersionInfo records, for assets, dex and so libraries, in WBVersion.txt inside
 * the base class's private directory. Each record is stored as its JSON text inside one outer
 * object, so load() reads each back with getString and parses it again. load() runs from the base
 * constructor; when the file is absent, it first writes defaults seeded with the app's version
 * name and then reads that file back. commitIfReady() writes the in-memory records only when all
 * three report hasNewerVersion.
 */
package app.update.version;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.version.base.VersionFileBase;
import app.util.FileUtils;
import app.util.Logger;

public class VersionManager extends VersionFileBase {

    // Set by load(): initializers would run after the base constructor's load() and undo it.
    //assets版本
    public VersionInfo assetsVersion;
    //dex版本
    public VersionInfo dexVersion;
    //so库版本
    public VersionInfo libSoVersion;

    public VersionManager(Context context)
    {
        super(context,"WBVersion.txt");
    }

    //保存版本信息至文件
    private void save()
    {
        JSONObject fileJson = new JSONObject();
        try {
            fileJson.put("AssetsVersionInfo",assetsVersion.toJson());
            fileJson.put("DexVersionInfo",dexVersion.toJson());
            fileJson.put("LibSoVersionInfo",libSoVersion.toJson());
        } catch (JSONException e) {
            Logger.logException("本地配置存储失败",e);
        }
        // Writes even after a failed put, so the file may hold only the records added before the
        // error.
        FileUtils.writeString(fileJson.toString(),file);
    }

    @Override
    public void load() {
        // The first load runs from the base constructor, before any field is set.
        if(assetsVersion == null) {
            assetsVersion = new VersionInfo();
            dexVersion = new VersionInfo();
            libSoVersion = new VersionInfo();
        }
        // Defaults are saved before the read below, so a first run reads back the records it has
        // just written.
        if(!file.exists()) {
            initDefaults();
            save();
        }
        JSONObject fileJson = FileUtils.readJson(file);
        try {
            // A missing key keeps the record already in memory, which is the empty one from the
            // first branch or the value from an earlier load.
            if(fileJson.has("AssetsVersionInfo"))
                assetsVersion = new VersionInfo(fileJson.getString("AssetsVersionInfo"));
            if(fileJson.has("DexVersionInfo"))
                dexVersion = new VersionInfo(fileJson.getString("DexVersionInfo"));
            if(fileJson.has("LibSoVersionInfo"))
                libSoVersion = new VersionInfo(fileJson.getString("LibSoVersionInfo"));
        } catch (JSONException e) {
            Logger.logException("本地配置解析失败",e);
        }
    }

    //assets，dex，libso全部就绪，则统一提交
    public void commitIfReady()
    {
        // 全部更新完成
        if(assetsVersion.hasNewerVersion() && dexVersion.hasNewerVersion() && libSoVersion.hasNewerVersion())
        {
            // 提交
            save();
        }
    }

    // 初始化默认信息
    public void initDefaults()
    {
        String defaultVersion = getAppVersion();
        assetsVersion = new VersionInfo();
        assetsVersion.setAllVersions(defaultVersion);
        dexVersion = new VersionInfo();
        dexVersion.setAllVersions(defaultVersion);
        libSoVersion = new VersionInfo();
        libSoVersion.setAllVersions(defaultVersion);
    }
}
