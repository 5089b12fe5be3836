/*
 * Shows a four-page introduction once, before the register screen. A boolean stored under
 * "isIntroOpnend" in the "myPrefs" SharedPreferences records whether it was completed. If the flag
 * is set, onCreate launches RegisterActivity and finishes. Otherwise it builds the ScreenItem
 * list, hands it to IntroViewPagerAdapter on the ViewPager, and links the TabLayout so tabs follow
 * the pages. Next, Skip and tab selection move toward the last page, where loadLastScreen swaps
 * the controls for Get Started. Get Started opens RegisterActivity and sets the flag, so later
 * launches skip the pager.
 */
package com.ixrevel.app.into;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixrevel.app.Login.RegisterActivity;
import com.ixrevel.app.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    /**
     * Holds the current page index for the Next handler; it is refreshed from the pager on each
     * tap.
     */
    IntroViewPagerAdapter introViewPagerAdapter;
    TabLayout tabIndicator;
    Button tvSkip;
    Button btnNext;
    Button btnGetStarted;
    Animation btnAnim ;

    private ViewPager screenPager;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        // full screen, hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Nothing returns after finish(), so the rest of onCreate still runs before the activity
        // closes.
        if (restorePrefData()) {

            Intent mainActivity = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(mainActivity);
            finish();
        }

        setContentView(R.layout.activity_intro);
        


        // ini views
        btnNext = findViewById(R.id.btn_next);
        btnGetStarted = findViewById(R.id.btn_get_started);
        tabIndicator  = findViewById(R.id.tab_indicator);
        btnAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.button_animation);
        tvSkip = findViewById(R.id.tv_skip);


        //fill list screen
        final List<ScreenItem> mList = new ArrayList<>();
        mList.add(new ScreenItem("توضيح التطبيق"," تقدر تعرف أقرب طبيب أو مهندس أو محامي أو مدرس أو محاسب في مدينتك ، وتعرف تخصصه  وكمان تقييمه من قبل عملاء آخرين ، شاهد سيرته الذاتية، كمان تقدر تبعتله استفسار أو طلب علشان تحجز ميعاد. ",R.drawable.design1));
        mList.add(new ScreenItem("فنين وعمال مهرة"," هتلاقي مختلف تخصصات الفنيين (الكهربائي والسباك والنجار والسائق والعامل) وغيرهم ، تقدر تشوف شغلهم وخبراتهم وتقدر تطلبهم من خلال تطبيق ارقامك. ",R.drawable.fanny));
        mList.add(new ScreenItem(" متاجر و ورش","هتلاقي في تطبيق ارقامك محلات وورش وبقالات وشركات تقدر تتعرف على أنشطتهم وأسعارهم وتقدر تستفسر عن منتجاتهم أو تطلبها من خلال تطبيق ارقامك. ",R.drawable.carpenter));
        mList.add(new ScreenItem("الشروط والآحكام","كل ما يتم من اتفاقات أو معاملات مادية وغير مادية بين مقدم الخدمة وطالب الخدمة لا علاقة لها بإدارة التطبيق ولا يترتب على أي تعاملات تتم عن طريق تطبيق ارقامك بين مقدم الخدمة وطالب الخدمة أي أثر قانوني يعود على التطبيق.\n# تطبيق ارقامك ما هو إلا نافذة يعرض فيها مقدم الخدمة خدماته على طالب الخدمة دون ادنى مسئولية على ادارة تطبيق ارقامك.\nمجانا مدى الحياة لطالب الخدمة\n#مقترح بقيمة الرسوم \n(ثلاث أشهر مجانية لمقدمي الخدمة بعدها رسوم شهرية 5 جنيهات للفنيين أو 50 جنيه سنويا،   10 جنيهات أو 100 جنيه سنويا للأطباء والمهندسين والمحامين ومن في حكمهم ، 15 جنيه شهريا أو 150 جنيه سنويا للورش والمتاجر ، 20 جنيه شهريا أو 200 جنيه سنويا للشركات).",R.drawable.termsandconditions));


        //setup viewPager
        screenPager = findViewById(R.id.screen_viewpager);
        introViewPagerAdapter = new IntroViewPagerAdapter(this,mList);
        screenPager.setAdapter(introViewPagerAdapter);


        //setup tabLayour with viewpager
        tabIndicator.setupWithViewPager(screenPager);


        // next button click listner
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: on page 2, position becomes 3, which equals size-1, so the last
                // screen loads. On page 3 it becomes 4; ViewPager clamps that to page 3, and 4
                // fails the last-page test.
                position = screenPager.getCurrentItem();
                if (position < mList.size()){
                    position++;
                    screenPager.setCurrentItem(position);
                }

                if (position == mList.size()-1){ //when we reach the last screen

                    // Tio show the GetStarted button and hide the indicator and the next button
                    loadLastScreen();

                }
            }
        });
        
        // Because the tabs follow the pager, this also fires on swipes and on Skip, so reaching
        // the last page by any route shows Get Started.
        tabIndicator.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == mList.size()-1){
                    loadLastScreen();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // get started button click listner
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register screen is started before the flag is written; commit() writes
                // synchronously, so the flag is stored before finish() runs.
                Intent mainActivity = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(mainActivity);
                savePrefsData();
                finish();

            }
        });

        // skip button add listener
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing size 4 is past the last index; ViewPager clamps it to 3, so Skip jumps
                // to the last page and the tab listener loads the last screen.
                screenPager.setCurrentItem(mList.size());
            }
        });
    }

    // whether the intro was already shown, so it can be skipped
    private boolean restorePrefData() {
        // The "myPrefs" name and the "isIntroOpnend" key must match savePrefsData exactly, or the
        // intro will show on every launch.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPrefs",MODE_PRIVATE);
        return pref.getBoolean("isIntroOpnend",false);
    }

    /**
     * Marks the intro as completed so that restorePrefData returns true on later starts.
     */
    private void savePrefsData() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPrefs",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isIntroOpnend",true);
        editor.commit();
    }

    /**
     * Hides Next, Skip and the tab indicator and shows Get Started with btnAnim attached; nothing
     * in this class makes them visible again.
     */
    private  void loadLastScreen(){
        btnNext.setVisibility(View.INVISIBLE);
        btnGetStarted.setVisibility(View.VISIBLE);
        tvSkip.setVisibility(View.INVISIBLE);
        tabIndicator.setVisibility(View.INVISIBLE);
        btnGetStarted.setAnimation(btnAnim);
    }
}
