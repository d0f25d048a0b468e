/*
 * Parses a version JSON object into public fields that describe the component versions and where
 * to download them. As a side effect it also sets global UpdateConfig values: dlZipSuffix,
 * directDownloadDll, openPush and restartAfterUpdate. Most keys apply only when present with a
 * non-empty string value; otherwise the field keeps its default. Download URLs join resUrl, a file
 * name and cdnVersion, so keys are read in a fixed order.
 */
package app.hotupdate.resources;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.UpdateConfig;
import app.util.Logger;

public class VersionInfo {
    /**
     * The empty-string defaults stay in place for any key the JSON omits, so callers must treat ""
     * as not provided.
     */
    public String newVersion = "";
    public String resUrl = "";
    public String newApkUrl = "";

    public String dllVersion = "";

    public String assemblyCSharpUrl = "";
    public String assestVersion = "";
    public String apkVersion = "";
    public String specialResVersion = "";

    public String specialResUrl = ""; // 特殊资源路径
    public int unzipCount = 0;// 哪个次数解压原包
    public String cdnVersion = "";

    public boolean isOriginalApkUnziped = false;
    /**
     * These three names, together with hotLibFileName, are appended directly to resUrl when the
     * download URLs are built.
     */
    private String specialResFileName = "SpecialRes.zip";

    private String hotResFileName = "hotRes.zip";
    private String hotDexFileName = "hotdex.zip";

    public String libVersion = "";
    public String hotLibUrl = "";
    public String androidAssetVersion = "";
    public String hotResUrl = "";
    public boolean updateEnabled = true;

    public VersionInfo() {
    }

    public String dexVersion = "";
    public String hotDexUrl = "";

    public boolean isOpenAndroidUpdate = false;

    /**
     * A JSONException from a malformed value, such as a non-numeric "unzipcount", stops parsing at
     * that key. The fields after it are never read, and the constructor throws.
     */
    public VersionInfo(JSONObject versionJson) throws JSONException {

        // A null argument produces an object that keeps every default value.
        if (versionJson == null) {
            Logger.logError("版本信息传入为空");
            return;
        }

        // cdnVersion must be read before resUrl because it becomes the suffix of every download
        // URL built below. It is also stored globally as the download zip suffix.
        if (versionJson.has("cdnVersion") && !versionJson.getString("cdnVersion").isEmpty()) {
            this.cdnVersion = versionJson.getString("cdnVersion");
            UpdateConfig.dlZipSuffix = this.cdnVersion;
        }

        // libVersion also seeds androidAssetVersion, which the "androidAssestVersion" key can
        // overwrite further down.
        if (versionJson.has("libVersion") && !versionJson.getString("libVersion").isEmpty()) {
            this.libVersion = versionJson.getString("libVersion");
            this.androidAssetVersion = versionJson.getString("libVersion");
        }

        if (versionJson.has("specialResVersion") && !versionJson.getString("specialResVersion").isEmpty()) {
            specialResVersion = versionJson.getString("specialResVersion");
        }

        if (versionJson.has("resUrl") && !versionJson.getString("resUrl").isEmpty()) {
            resUrl = versionJson.getString("resUrl");
            // No separator is inserted, so resUrl must end with one. For example, resUrl "base/"
            // and cdnVersion "7" give "base/SpecialRes.zip7", and a missing cdnVersion leaves no
            // suffix.
            specialResUrl = versionJson.getString("resUrl") + specialResFileName + cdnVersion;
            hotResUrl = versionJson.getString("resUrl") + hotResFileName + cdnVersion;

            hotDexUrl = versionJson.getString("resUrl") + hotDexFileName + cdnVersion;

            // The library archive name depends on UpdateConfig.cpuAbi at construction time. For
            // example, "arm64-v8a" gives "hotLib_arm64-v8a.zip".
            hotLibUrl = versionJson.getString("resUrl") + hotLibFileName() + cdnVersion;
        }

        if (versionJson.has("newVersion") && !versionJson.getString("newVersion").isEmpty()) {
            newVersion = versionJson.getString("newVersion");
        }

        if (versionJson.has("newApk") && !versionJson.getString("newApk").isEmpty()) {
            newApkUrl = versionJson.getString("newApk");
        }

        if (versionJson.has("IsDirectDownDll") && !versionJson.getString("IsDirectDownDll").isEmpty()) {

            // Only the exact string "true" enables direct download, and any other non-empty value
            // disables it.
            UpdateConfig.directDownloadDll = versionJson.getString("IsDirectDownDll").equals("true");
        }

        if (versionJson.has("androidAssestVersion") && !versionJson.getString("androidAssestVersion").isEmpty()) {
            this.androidAssetVersion = versionJson.getString("androidAssestVersion");
        }

        if (versionJson.has("apkVersion") && !versionJson.getString("apkVersion").isEmpty()) {
            this.apkVersion = versionJson.getString("apkVersion");
        }

        if (versionJson.has("specialResVersion") && !versionJson.getString("specialResVersion").isEmpty()) {
            this.specialResVersion = versionJson.getString("specialResVersion");
        }

        if (versionJson.has("unzipcount") && !versionJson.getString("unzipcount").isEmpty()) {
            // Presence is checked as a string, but the value is read with getInt, so a numeric
            // string like "3" is accepted.
            this.unzipCount = versionJson.getInt("unzipcount");
        }

        if (versionJson.has("dllVersion") && !versionJson.getString("dllVersion").isEmpty()) {
            this.dllVersion = versionJson.getString("dllVersion");
        }

        if (versionJson.has("resUrl") && !versionJson.getString("resUrl").isEmpty()) {
            this.assemblyCSharpUrl = versionJson.getString("resUrl") + "Assembly-CSharp.dll";
        }

        if (versionJson.has("assestVersion") && !versionJson.getString("assestVersion").isEmpty()) {
            this.assestVersion = versionJson.getString("assestVersion");
        }

        if (versionJson.has("isOpenAndroidUpdate") && !versionJson.getString("isOpenAndroidUpdate").isEmpty()) {

            // Any non-empty value other than "0" turns the Android update on.
            this.isOpenAndroidUpdate = !versionJson.getString("isOpenAndroidUpdate").equals("0");
        }

        if (versionJson.has("isOpenPush") && !versionJson.getString("isOpenPush").isEmpty()) {
            UpdateConfig.openPush = !versionJson.getString("isOpenPush").equals("0");
        }

        if (versionJson.has("restartAfterUpdate") && !versionJson.getString("restartAfterUpdate").isEmpty()) {
            // A non-integer value throws here and ends parsing before dex_version and
            // isOriginalAPKUnziped are read.
            UpdateConfig.restartAfterUpdate = versionJson.getInt("restartAfterUpdate");
        }

        // This key has no emptiness check, so an empty string is stored as is.
        if (versionJson.has("dex_version")) {
            this.dexVersion = versionJson.getString("dex_version");
        }
        if (versionJson.has("isOriginalAPKUnziped")) {
            this.isOriginalApkUnziped = versionJson.getBoolean("isOriginalAPKUnziped");
        }
    }

    /**
     * The archive name varies with the CPU ABI, so each architecture downloads its own native
     * library bundle.
     */
    private String hotLibFileName() {
        return "hotLib" + "_" + UpdateConfig.cpuAbi + ".zip";
    }
}
