/*
 * Holds a local and a new version string and converts them to and from a JSON object with the keys
 * localVersion and newVersion; a missing key or unparsable text leaves the empty-string default.
 */
package app.update.version;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.Logger;

public class VersionInfo {
    public String localVersion = "";
    public String newVersion = "";

    public VersionInfo(){}
    public VersionInfo(String json)
    {
        try {
            JSONObject fileJson = new JSONObject(json);
            if(fileJson.has("localVersion"))
                localVersion = fileJson.getString("localVersion");
            if(fileJson.has("newVersion"))
                newVersion = fileJson.getString("newVersion");
        } catch (JSONException e) {
            Logger.logException("加载json异常\n"+json,e);
        }
    }

    public String toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("localVersion",localVersion);
            json.put("newVersion",newVersion);

        } catch (JSONException e) {
            Logger.logException("json转string异常",e);
        }
        // If put fails, the exception is logged and the text of whatever was added before it is
        // returned.
        return  json.toString();
    }

    //设置版本信息
    public void setAllVersions(String version)
    {
        // Makes the local and new versions identical, which is the state initDefaults gives every
        // record.
        localVersion = newVersion = version;
    }

    //是否拥有更新版本
    public boolean hasNewerVersion()
    {
        // True for any compareVersion result other than -1, so the answer for two equal strings
        // depends on what compareVersion returns for them.
        return AppUtils.compareVersion(localVersion,newVersion) != -1;
    }

    @Override
    public String toString() {
        return "localVersion:"+localVersion+" newVersion"+newVersion;
    }
}
