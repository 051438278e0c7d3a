/*
 * Sets up app-wide services when the process starts and loads the configuration. onCreate
 * initializes the X5 web core, the local config and the QR scanner display settings. It then reads
 * the config text, decodes it with JwtUtils.mainDecode and passes the result to
 * AppConfig.parseConfigInternal. readConfigText chooses between the bundled asset and a copy under
 * files/source. syncVersionFile compares the packVersion in the bundled version.txt with the one
 * stored in the files directory; on a mismatch it copies the bundled file over and deletes
 * files/source, so the bundled config is used after a package version change.
 */
package com.brivafen.app;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brivafen.utils.JwtUtils;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.config.AppConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BFApplication extends Application {

  /**
   * The copy under files/source is used only when the versions match and the file is non-empty; a
   * missing file also has length 0. Each call also runs syncVersionFile with its copying and
   * deleting.
   */
  public final String readConfigText() {
    File configFile = new File(getFilesDir() + "/source", "config.json");
    String txt;
    boolean isVersionSame = syncVersionFile();
    if (!isVersionSame || configFile.length()<=0) {
      txt = Utils.readAssetString(this, "source/config.json");
    } else {
      txt = Utils.readFileString(configFile);
    }

    return txt;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
      @Override
      public void onViewInitFinished(boolean arg0) {
        Log.i("BFApplication", " onViewInitFinished is " + arg0);
      }

      @Override
      public void onCoreInitFinished() {
        Log.d("BFApplication", " onCoreInitFinished");
      }
    };

    // Both flags are set before initX5Environment so they apply to this initialization.
    QbSdk.setDownloadWithoutWifi(true);
    QbSdk.setNeedInitX5FirstTime(true);
    QbSdk.initX5Environment(this, cb);  //x5内核初始化接口

    AppConfig.initLocalConfig(this);
    ZXingLibrary.initDisplayOpinion(this);

    String txt = readConfigText();
    // The config text is encoded, so it is decoded first and its string form is parsed.
    AppConfig.parseConfigInternal(JwtUtils.mainDecode(txt).toString());

    initDisplayMetrics();
  }

  public final void initDisplayMetrics() {
    DisplayMetrics dm= getResources().getDisplayMetrics();

    // Only the width is stored in DisplayUtil. Both dimensions are converted to dp, and the results are unused.
    DisplayUtil.screenWidthPx = dm.widthPixels;
    DisplayUtil.px2dip(getApplicationContext(), dm.widthPixels);
    DisplayUtil.px2dip(getApplicationContext(), dm.heightPixels);
  }

  /**
   * 版本号变化时，把assets中的版本号文件复制到app目录下，并删除app目录下的source目录
   *
   * @return 版本号相同返回true，否则返回false
   */
  public final boolean syncVersionFile(){
    // The defaults differ, 1 for the bundled version and 0 for the local one, so a failed asset
    // read together with a missing local file still counts as a mismatch. Example: bundled
    // packVersion 5 and no local file gives 5 against 0, which copies the file and returns false.
    int build = 1;
    try {
      InputStream is = this.getAssets().open("source/version.txt");
      byte[] buffer = new byte[is.available()];
      is.read(buffer);

      String json = new String(buffer, "utf-8");
      is.close();

      // mainDecode turns the file content into an object whose packVersion string is parsed as an
      // int; any failure leaves the default of 1.
      json = JwtUtils.mainDecode(json).getString("packVersion");
      build = Integer.parseInt(json);
    } catch (Exception e) {
      e.printStackTrace();
    }


    int curBuild = 0;
    File verLocal = new File(getFilesDir(), "version.txt");

    // A missing or empty local file leaves curBuild at 0.
    if (verLocal.length()>0){
      try {
        InputStream is = new FileInputStream(verLocal);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);

        String json = new String(buffer, "utf-8");
        is.close();

        json = JwtUtils.mainDecode(json).getString("packVersion");
        curBuild = Integer.parseInt(json);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (curBuild != build) {
      BufferedInputStream bis = null;
      BufferedOutputStream bos = null;

      try {
        // The raw encoded bytes are copied unchanged, so the next launch decodes the local file
        // the same way as the asset.
        bis = new BufferedInputStream(getAssets().open("source/version.txt"));
        if (verLocal.length()>0){
          //先删除版本号文件，再复制最新的版本号文件
          verLocal.delete();
        }
        if (!verLocal.exists()){
          verLocal.createNewFile();
        }

        bos = new BufferedOutputStream(new FileOutputStream(verLocal));
        byte[] buf = new byte[512];
        while (true) {
          int len = bis.read(buf);
          if (len == -1) {
            break;
          }
          bos.write(buf, 0, len);
          bos.flush();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (bis != null) {
            bis.close();
          }
          if (bos != null) {
            bos.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      //删除app目录下的source目录
      String path = getFilesDir().getAbsolutePath() + "/source";
      // Deleting the stored config makes readConfigText fall back to the bundled asset until a new
      // copy is written there.
      deleteDirectory(path);

      return false;
    }else{
      return true;
    }
  }

  /**
   * 删除文件目录
   *
   * @param dir 要删除的目录路径
   * @return 目录删除成功返回true，否则返回false
   */
  public final boolean deleteDirectory(String dir) {
    //如果dir不以文件分隔符结尾，自动添加文件分隔符
    if (!dir.endsWith(File.separator)) {
      // Appends the separator so a path given with or without a trailing slash is handled the same
      // way.
      dir = dir + File.separator;
    }
    File directory = new File(dir);

    //如果dir对应的文件不存在，或者不是一个目录，则退出
    if (!directory.exists() || !directory.isDirectory()) {
      // A missing path or a plain file returns false without deleting anything.
      return false;
    }

    boolean flag = true;
    //删除文件夹中的所有文件，包括子目录
    File[] files = directory.listFiles();
    // The null check covers listFiles returning null when the directory cannot be listed.
    for (int i = 0; files != null && i < files.length; i++) {
      //删除子文件
      if (files[i].isFile()) {
        if (files[i].exists()) {
          // If deleting a file fails the loop still goes on, but the directory stays non-empty and
          // the final directory.delete returns false.
          files[i].delete();
        } else {
          break;
        }
      }
      //删除子目录
      else {
        // Subdirectories are emptied by recursion; the first one that fails stops the loop and
        // makes this directory report false as well.
        flag = deleteDirectory(files[i].getAbsolutePath());
        if (!flag) {
          break;
        }
      }
    }

    if (!flag) {
      return false;
    }

    //删除当前目录
    if (directory.delete()) {
      return true;
    } else {
      return false;
    }
  }



}
