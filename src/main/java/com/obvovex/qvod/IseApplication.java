/*
 * Holds app-wide state reached through the static getApplication: the category list, the flag
 * object and whether the full-screen ad was shown. The instance is set in onCreate, so
 * getApplication returns null before then. getAllCategories hands out the stored list itself,
 * which HomeActivity edits in place when hiding categories.
 */
package com.obvovex.qvod;

import android.app.Application;

import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.domain.MMFlage;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class IseApplication extends Application {
	private static IseApplication application = null;
	public AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 全屏广告是否已显示
	 */
	public static boolean FULL_SCREEN_AD_DISPALYED = false;
	/**
	 * 使用MM
	 */
	private MMFlage mmFlage = null;

	public MMFlage getMmFlage() {
		return mmFlage;
	}

	public void setMmFlage(MMFlage mmFlage) {
		this.mmFlage = mmFlage;
	}

	private List<Category> categories;

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static IseApplication getApplication() {
		return application;
	}

	/**
	 * 获取所有的列表
	 */
	public List<Category> getAllCategories() {
		return categories;
	}

	/**
	 * 获取首页列表
	 */
	public List<Category> getHomeCategories() {
		// Always returns a new list, empty when none is stored; categories already removed by
		// hideSpecialCategories are absent here too.
		List<Category> cas = new ArrayList<Category>();
		if (categories != null && categories.size() > 0) {
			for (Category c : categories) {
				// Keeps only the nine listed ids, in stored order.
				if (c.id == 1 || c.id == 2 || c.id == 3 || c.id == 4
						|| c.id == 17 || c.id == 18 || c.id == 19
						|| c.id == 20 || c.id == 21) {
					cas.add(c);
				}
			}
		}
		return cas;
	}

	/**
	 * 获取某个分类的信息
	 */
	public Category getCategoryById(int id) {
		// Returns the first category with the id, or null when none matches or no list is stored.
		if (categories != null) {
			for (Category ca : categories) {
				if (ca.id == id) {
					return ca;
				}
			}
		}
		return null;
	}

}
