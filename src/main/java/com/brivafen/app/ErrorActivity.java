/*
 * Shows a modal alert about a configuration failure and ends the process when it is confirmed. The
 * message is AppConfig.data.msg when config data exists, and a fixed fallback text otherwise.
 */
package com.brivafen.app;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solvinia.PSNLYYAZ.R;
import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.config.ConfigData;

public class ErrorActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    setContentView(R.layout.activity_error);

    ConfigData data = AppConfig.data;
    String msg = (data !=null) ? data.msg : "配置加载失败";

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("提示");
    builder.setMessage(msg);
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // System.exit ends the whole process, not just this screen, so the next launch starts over
        // with BFApplication.onCreate.
        System.exit(0);
      }
    });
    builder.create().show();
  }
}
