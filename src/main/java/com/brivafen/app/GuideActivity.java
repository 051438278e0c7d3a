/*
 * Presents a swipeable series of guide images with a row of dot indicators and a start button that
 * opens MainActivity. onCreate binds the views, then initPages collects the images and attaches
 * the adapter and page listener, and initDots builds one dot per page. initPages must run first
 * because initDots sizes dotViews from guidePages. onPageSelected highlights the current page's
 * dot and shows the start button only on the last page. The button's border and text take
 * guide.color from AppConfig when that string is non-empty.
 */
package com.brivafen.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.ui.GuidePagerAdapter;

import butterknife.ButterKnife;

import com.solvinia.PSNLYYAZ.R;
import com.brivafen.wrap.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  //ViewPager显示的图片的ID
  public List<Integer> guideImageIds;
  //滚动的图片视图
  public List<View> guidePages;
  //点视图
  public ImageView[] dotViews;
  //点
  public ImageView currentDot;
  /**
   * These three views are assigned by GuideActivity_ViewBinding during ButterKnife.bind.
   */
  public Button guideIbStart;
  public ViewPager guideVp;
  public LinearLayout llGuidePoint;

  public int getLayoutId() {
    return R.layout.activity_guide;
  }

  /**
   * Dot i is stored at dotViews[i] so onPageSelected can index it by page position; currentDot is
   * left holding the last dot created.
   */
  public final void initDots() {
    llGuidePoint = findViewById(R.id.ll_guide_point);
    dotViews = new ImageView[guidePages.size()];
    //往LinearLayout容器中添加点
    for (int i = 0, len = guidePages.size(); i < len; i++) {
      currentDot = new ImageView(this);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      // Margins are in pixels, 20 on each side of every dot.
      layoutParams.setMargins(20, 0, 20, 0);
      currentDot.setLayoutParams(layoutParams);

      dotViews[i] = currentDot;
      if (i == 0) {
        //默认启动时，选中第一个点
        currentDot.setBackgroundResource(R.drawable.guide_dot_select);
      } else {
        currentDot.setBackgroundResource(R.drawable.guide_dot_unselect);
      }
      llGuidePoint.addView(dotViews[i]);
    }
  }

  /**
   * Looks up img_guide_1 through img_guide_10 as mipmap resources and stops at the first missing
   * number, since getIdentifier returns 0 when it finds nothing. With images 1, 2, 3 and 5, only
   * three pages are built.
   */
  public final void initPages() {
    guideImageIds = new ArrayList<Integer>();
    //根据资源名和资源类型获取id
    for (int i = 1; i <= 10; i++) {
      int rs = this.getResources().getIdentifier("img_guide_" + i, "mipmap", this.getPackageName());
      if (rs <= 0) {
        break;
      } else {
        guideImageIds.add(rs);
      }
    }

    guidePages = new ArrayList<View>();
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);

    ImageView imageView;
    // 根据图片id，设主布局;根据图片id在guidePages增加图片
    for (int i = 0, len = guideImageIds.size(); i < len; i++) {
      imageView = new ImageView(this);
      // All pages share one layout-params instance that fills the pager.
      imageView.setLayoutParams(layoutParams);
      imageView.setBackgroundResource(guideImageIds.get(i));
      guidePages.add(imageView);
    }

    //添加适配器
    guideVp.setAdapter(new GuidePagerAdapter(guidePages));
    //添加页面切换监听器
    guideVp.addOnPageChangeListener(this);
  }

  public void initView() {
    //初始化ViewPager视图
    initPages();
    //初始化点视图
    initDots();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    setContentView(R.layout.activity_guide);
    ButterKnife.bind(this);
    initView();
    // AppConfig.Instance.guide is non-null when this screen is reached from ADActivity, which
    // opens it only in that case. Color.parseColor throws on a string it cannot read, such as one
    // without a leading # or a known color name.
    if (!AppConfig.Instance.guide.color.isEmpty()) {
      int color = Color.parseColor(AppConfig.Instance.guide.color);

      //开始按钮修改边框颜色和文本颜色
      GradientDrawable background = (GradientDrawable) guideIbStart.getBackground();
      background.setStroke(2, color);
      guideIbStart.setTextColor(color);
    }
  }



  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  /**
   * With three pages, selecting page 2 marks dot 2 as selected and dots 0 and 1 as unselected, and
   * shows the button because 2 equals 3 - 1.
   */
  @Override
  public void onPageSelected(int arg0) {
    //循环遍历点的长度
    for (int i = 0, len = guideImageIds.size(); i < len; i++) {
      //改变当前背景View为选中background
      dotViews[arg0].setBackgroundResource(R.drawable.guide_dot_select);
      //其他点为未选中background,除去当前的其他点到默认background
      if (arg0 != i) {
        dotViews[i].setBackgroundResource(R.drawable.guide_dot_unselect);
      }
    }
    //判断是否到达末尾，达到末尾显示“开始体验”按钮
    if (arg0 == guideImageIds.size() - 1) {
      guideIbStart.setVisibility(View.VISIBLE);
    } else {
      guideIbStart.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  /**
   * The dot container is also bound to this method but has no case here, so clicks on it do
   * nothing.
   */
  public void onViewClicked(View view) {
    switch (view.getId()){
      case R.id.guide_ib_start:
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish();
        break;
    }
  }
}
