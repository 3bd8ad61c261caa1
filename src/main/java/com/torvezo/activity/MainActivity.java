/*
 * Sets up the main tabbed screen as a FragmentTabHost with four tabs, keyed by the TabType names,
 * and keeps the current tab across recreation through the "tab" state key. On creation it stores
 * the screen width in a static field, starts analytics, registers an UpdateManager that onDestroy
 * unregisters, starts an upgrade check and deletes all rows under the provider's cate path. Back
 * moves from any tab to the first one. On the first tab, two presses within two seconds exit. The
 * first exit also requests a launcher shortcut, once, guarded by a shared-preferences flag.
 */
package com.torvezo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.torvezo.R;
import com.torvezo.activity.fragment.IndexFragment;
import com.torvezo.activity.fragment.PersonCenterFragment;
import com.torvezo.activity.fragment.SearchCateFragment;
import com.torvezo.activity.fragment.TeFragment;
import com.torvezo.util.ScreenUtils;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.service.UpgradeApkService;
import com.torvezo.upgrade.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends BaseActivity {
	/**
	 * Static, so it holds the width measured in the latest onCreate and stays zero until one has
	 * run.
	 */
	public static int               screenWidth;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP reuses an existing instance in the
	 * task, removing the activities above it, instead of stacking a new one.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Default type of tabs.
	 */
	public enum TabType {
	    /**
	     * Tab of index.
	     */
        TAB_INDEX,
        /**
         * Tab of search.
         */
        TAB_SEARCH,
        /**
         * Tab of category.
         */
        TAB_CATE,
        /**
         * Tab of UserCenter.
         */
        TAB_CENTER
    };

    private FragmentTabHost        tabHost;
    /**
     * Time of the last first-tab back press that did not exit; the next press is measured against
     * it.
     */
    private long                   lastBackPressTime;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is non-null for the activity's
     * whole life.
     */
    UpdateManager                  upgradeManager;
    
	@Override
    public void onBackPressed() {
        // Tab 0 is the index tab, the first one added in onCreate.
        if (tabHost.getCurrentTab() != 0) {
            tabHost.setCurrentTab(0);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: presses at 10,000 ms and 11,500 ms differ by 1,500 ms, which is under
            // 2,000, so the second exits. A second press at 12,500 ms differs by 2,500 ms, so it
            // only shows the toast and restarts the window from 12,500.
            if (currentTimeMillis - this.lastBackPressTime < 2000L) {
                // The shortcut steps below still run after super.onBackPressed has begun finishing
                // the activity.
                super.onBackPressed();
                try {
                    SharedPreferences sharedPreferences = this.getSharedPreferences("kou_dai", Context.MODE_PRIVATE);
                    // The flag is committed before the broadcast is sent, so the shortcut is
                    // requested at most once while the preferences keep it, even if a later step
                    // throws.
                    if (sharedPreferences.getBoolean("shortcut", false)) {
                        return;
                    } else {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("shortcut", true);
                        editor.commit();
                        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", this.getResources().getString(R.string.app_name));
                        // duplicate=false asks the launcher not to add a second shortcut with the
                        // same name.
                        shortcutIntent.putExtra("duplicate", false);
                        
                        PackageManager packageManager = getPackageManager();
                        Intent launcherIntent = new Intent();
                        launcherIntent.setAction(Intent.ACTION_MAIN);
                        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launcherIntent, PackageManager.GET_ACTIVITIES);
                        
                        //find current main activity name
                        String className = null;
                        // Takes the first launcher activity whose package is this app's; it
                        // becomes the shortcut's target.
                        for (int i = 0; i < resolveInfos.size(); i++) {
                            ResolveInfo resolveInfo = resolveInfos.get(i);
                            if (resolveInfo.activityInfo.packageName.equals(getApplicationContext().getPackageName())) {
                                className = resolveInfo.activityInfo.name;
                                break;
                            }
                        }
                        // Falls back to LaunchActivity when the query lists no launcher activity
                        // of this package.
                        if (TextUtils.isEmpty(className)) {
                            className = "com.torvezo.activity.LaunchActivity";
                        }
                        //have found current launch activity name
                        launcherIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(),className));
                        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launcherIntent);
                        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                                Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
                        sendBroadcast(shortcutIntent);
                        return;
                    }
                } catch (Exception e) {

                    // Any failure is dropped; the activity still finishes, because
                    // super.onBackPressed already ran.
                    e.getMessage();
                    return;
                }
            } else {
                // A first press, or one outside the two-second window, only starts the window and
                // shows the quit hint.
                this.lastBackPressTime = currentTimeMillis;
                Toast.makeText(this, R.string.app_quict, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void addFragmentTab(String tag, View indicator, Class<?> clazz) {
        TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tag).setIndicator(indicator);
        this.tabHost.addTab(tabSpec, clazz, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = ScreenUtils.getScreenWidth(this);
        MobclickAgent.onResume(this, AppInfo.appKey, AppInfo.channel);
		
		upgradeManager = new UpdateManager(this);
		upgradeManager.register();
		
		UpgradeApkService.startCheck(this, false, false);
		
		Uri cateUri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "cate");
		// Clears all cached category rows on each creation, so a loader querying the cate path
		// starts with an empty cursor; for CateFragment an empty page 1 starts a network load.
		getContentResolver().delete(cateUri, null,null);

        setContentView(R.layout.fragment_tabs_pager);
        this.tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        // setup must come before any addTab; the tab fragments are placed in the realtabcontent
        // container.
        this.tabHost.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);

        View indexTab = this.getLayoutInflater().inflate(R.layout.index_tab_view, null);
        this.addFragmentTab(TabType.TAB_INDEX.toString(), indexTab, IndexFragment.class);

        View searchTab = this.getLayoutInflater().inflate(R.layout.shop_tab_view, null);
        this.addFragmentTab(TabType.TAB_SEARCH.toString(), searchTab, SearchCateFragment.class);

        View cateTab = this.getLayoutInflater().inflate(R.layout.cate_tab_view, null);
        this.addFragmentTab(TabType.TAB_CATE.toString(), cateTab, TeFragment.class);

        View centerTab = this.getLayoutInflater().inflate(R.layout.center_tab_view, null);
        this.addFragmentTab(TabType.TAB_CENTER.toString(), centerTab, PersonCenterFragment.class);

        // On recreation, selects the tab saved in onSaveInstanceState; on a fresh start tab 0
        // stays current.
        if (savedInstanceState != null) {
            this.tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

	@Override
	protected void onDestroy() {
		upgradeManager.unregister();
		// Clears LaunchActivity's static active flag when this screen is destroyed.
		LaunchActivity.isActive = false;
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", this.tabHost.getCurrentTabTag());
    }
}
