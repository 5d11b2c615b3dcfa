/*
 * Shows one SDK web page per launch. start packs the page file name, its JSON data and the
 * close-button flag into the intent. onCreate passes them to a BaseFragment placed in the frame
 * layout. privateExitFlag starts false and changes only through its setter.
 */
package com.pn.sdk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pn.sdk.R;
import com.pn.sdk.fragment.BaseFragment;

/**
 * 显示SDK页面的Activity
 */
public class PnMainActivity extends AppCompatActivity {
    private boolean privateExitFlag = false;

    /**
     * 打开页面
     *
     * @param page        pages目录下的页面文件
     * @param pageData    页面数据(JSON)
     * @param hiddenClose 是否隐藏关闭按钮
     */
    public static void start(Context context, String page, String pageData, boolean hiddenClose) {
        Intent intent = new Intent(context, PnMainActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("pageData", pageData);
        intent.putExtra("hiddenClose", hiddenClose);
        // NEW_TASK lets start be called from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pn_activity_main);
        // The fragment is created only on a fresh launch. After recreation the fragment manager
        // restores the existing one, and adding another would stack two pages.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, BaseFragment.newInstance(intent.getStringExtra("page"),
                            intent.getStringExtra("pageData"), intent.getBooleanExtra("hiddenClose", false)))
                    .commitNow();
        }
    }

    /**
     * @return 销毁时是否退出游戏
     */
    public boolean isPrivateExitFlag() {
        return privateExitFlag;
    }

    public void setPrivateExitFlag(boolean privateExitFlag) {
        this.privateExitFlag = privateExitFlag;
    }
}
