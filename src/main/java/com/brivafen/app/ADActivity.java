/*
 * Shows a splash advertisement with a countdown on the skip button, then opens either the guide
 * screen or the main screen. onCreate reads the starting count from
 * AppConfig.Instance.advertising.time, binds the views and posts countDownTask on the shared
 * handler. Each tick lowers countDown and either relabels timerAD or calls nextStep. Clicks arrive
 * in onViewClicked through ADActivity_ViewBinding. The paused flag is set in onPause and cleared
 * in onResume, which stops nextStep from navigating while the screen is hidden; onResume retries
 * the hand-off if the count ran out in the meantime.
 */
package com.brivafen.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.solvinia.PSNLYYAZ.R;
import com.brivafen.utils.Utils;
import com.brivafen.wrap.config.AppConfig;
import com.brivafen.wrap.config.GuideModule;

public class ADActivity extends BaseActivity {

    /**
     * Replaced by the configured value in onCreate before the first tick, so the value given here
     * is never shown.
     */
    public int countDown = 3;
    public boolean paused = false;

    public Handler handler = new Handler();

    /**
     * Assigned by ADActivity_ViewBinding during ButterKnife.bind, so it stays null until onCreate
     * has bound the layout.
     */
    public Button timerAD;
    public Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // With a configured time of 3, the label reads 2 after one second and 1 after two, and
            // nextStep runs on the third tick. The task reposts itself only while the count is
            // above zero, so the chain stops once it reaches zero.
            countDown--;
            if (countDown<=0){
                nextStep();
            }else{
                timerAD.setText("（跳过 "+ countDown + "）");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Returns without navigating while paused; onResume calls it again after the countdown has
     * ended. The finish call removes the ad screen from the back stack.
     */
    public void nextStep(){
        if (paused)
            return;

        Intent intent;

        //启动引导页
        GuideModule guideModule = AppConfig.Instance.guide;
        // Only an open value of "1" selects the guide; a null module or any other value goes
        // straight to MainActivity.
        if (guideModule!=null && guideModule.open.equals("1")){
            intent = new Intent(this, GuideActivity.class);
        }else{
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        //启定时器
        countDown = Integer.parseInt(AppConfig.Instance.advertising.time);
        // The layout must be set before ButterKnife.bind, and timerAD can only be labelled after
        // bind has assigned it.
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        timerAD.setText("（跳过 "+ countDown + "）");
        // The first tick runs one second after creation.
        handler.postDelayed(countDownTask, 1000);

        initAd();
    }


    public final void initAd(){
    }

    /**
     * For action 6 the URL is loaded into the running MainActivity, if there is one, before
     * leaving this screen. Action 7 opens the URL through Utils.doOpenWeb and stays here while the
     * countdown keeps running.
     */
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.btn_ad:
                Log.i("ADActivity", "on ad click");
                //判断点击事件的按钮动作
                // 0：无动作
                // 6：跳内链
                // 7：跳外链
                String action = AppConfig.Instance.advertising.action;
                if (action.equals("0")){}
                else if (action.equals("6")){
                    if (MainActivity.instance!=null)
                        MainActivity.instance.loadUrl(AppConfig.Instance.advertising.url);
                    nextStep();
                }else if (action.equals("7")){
                    Utils.doOpenWeb(getApplicationContext(), AppConfig.Instance.advertising.url);
                }
                break;
            case R.id.timer_ad:
                Log.i("ADActivity", "on ignore click");
                nextStep();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        Log.i("ADActivity", "onPause");
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // If the count reached zero while paused, the tick's nextStep call returned early and the
        // task stopped reposting, so only this call can finish the hand-off.
        if (countDown<=0){
            nextStep();
        }
        Log.i("ADActivity", "onResume");
    }
}
