/*
 * Rebuilds the update engines against a Context. It clears ServiceRegistry and gives the context
 * to the dex, asset and so engines. Then it loads the patch native library for UpdateConfig.cpuAbi
 * and the asset patch. UpdateLauncher.reinitEngine creates this class by name and calls reinit
 * reflectively.
 */
package app.update;

import android.content.Context;

import app.hotupdate.resources.ResourcePaths;
import app.update.manager.AssetUpdateEngine;
import app.update.manager.DexEngine;
import app.update.manager.SoEngine;
import zt.update.manager.registry.ServiceRegistry;
import app.util.Logger;

/**
 * 帮助管理 更新引擎
 * 重新初始化各更新引擎
 **/
public class ZTEngineHelper {


    //重新初始化管理
    public void reinit(Context context){

        // A null context is only logged; setup still goes ahead with it.
        if(context == null){
            Logger.logDebug("ZTEngineHelper -> reinit ->  context = null");
        }
        // 先清理已注册的实例
        ServiceRegistry.clear();
        ServiceRegistry.getInstance(DexEngine.class).initContext(context);
        ServiceRegistry.getInstance(AssetUpdateEngine.class).initContext(context);

        // 加载Patch so库
        ServiceRegistry.getInstance(SoEngine.class).initContext(context);
        // The library path depends on UpdateConfig.cpuAbi, which UpdateLauncher.init sets before
        // calling this.
        ServiceRegistry.getInstance(SoEngine.class).loadSo(ResourcePaths.getAssetPatchLibPath(context,UpdateConfig.cpuAbi));

        // 加载Patch 压缩包
        ServiceRegistry.getInstance(AssetUpdateEngine.class).loadPatch();

    }
}
