/*
 * Keeps one process-wide, newest-first list of live BaseActivity instances. BaseActivity adds
 * itself on creation and on a new intent, and removes itself on destroy. The list lets callers
 * finish every tracked activity at once, or judge whether the app is in the background from the
 * stop flag of the newest entry.
 */
package com.ralreren.commonlib.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Actvity管理 全局掌控！
 * 
 */
public class ActivityManager {

	public static ActivityManager instance = new ActivityManager();
	private List<BaseActivity> allStartupActivitys = new ArrayList<BaseActivity>();
	
	private ActivityManager() {
		
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	/*
	* 增加Activity
	*/
	public void addActivity(BaseActivity task) {
		//如果集合中有同样的Activity，清除该实例 ；避免多个实例同时存在
		if(allStartupActivitys.contains(task))
			allStartupActivitys.remove(task);
		// Index 0 always holds the most recently added activity. The earlier remove means
		// re-adding an existing instance moves it to the front instead of duplicating it.
		allStartupActivitys.add(0, task);
	}

	/**
	 * 删除指定的Activity
	 */
	public void removeActivity(BaseActivity task){
		allStartupActivitys.remove(task);
	}
	
	/**
	 * 清除所有activity
	 */
	public void finishAllActivity() {
		// Each entry is finished unless it is already finishing; entries leave the list later,
		// when each activity's onDestroy calls removeActivity.
		for (int i = 0; i < allStartupActivitys.size(); i++) {
			BaseActivity localActivity = allStartupActivitys.get(i);
			if (!localActivity.isFinishing()){
				localActivity.finish();
			}
		}
	}

	/**
	 * app是否处于后台
	 */
	public boolean isAppToBack(){
		//以最近启动的Activity是否已停止来判断
		if(allStartupActivitys != null && allStartupActivitys.size() > 0){
			BaseActivity task = allStartupActivitys.get(0);
			if(task != null){
				// Reflects the newest activity only: true after its onStop, false after its
				// onResume or onNewIntent.
				return task.isStop;
			}
		}
		// An empty list counts as being in the background.
		return true;
	}
	
}
