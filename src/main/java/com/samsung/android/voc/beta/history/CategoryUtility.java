package com.samsung.android.voc.beta.history;

import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.BetaCategoryDocument;
import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one title map per category code, built once from the engine lists and string resources at
 * first use.
 */
public class CategoryUtility {

	public static final int CAT_OPINION = 300;
	public static final int CAT_OPINION_BETA = 400;
	public static final int CAT_RETAIL_VOC = 500;
	public static final int CAT_GENERAL = 100;
	public static final int CAT_GENERAL_BETA = 600;
	public static final int CAT_INHOUSE = 200;
	
	private static CategoryUtility categoryUtility;
	
	private Map<Integer, Map<Integer, String>> mCatMap;
	
	private CategoryUtility () {
		this.init();
	}
	
	// Maps a category type and its sub type to a key of mCatMap
	private int getCode(int catFrom, int catTo) {
		switch(catFrom) {
		case 1:
			if (catTo == 2) {
				return CAT_OPINION_BETA;
			}
			return CAT_OPINION;
		case 2:
			if (catTo == 2) {
				return CAT_GENERAL_BETA;
			}
			return CAT_GENERAL;
		case 3:
			return CAT_GENERAL;
		case 4:
			return CAT_INHOUSE;
		case 6:
			return CAT_RETAIL_VOC;
		default:
			return CAT_GENERAL;
		}
	}
	
	/**
	 * The null check works by catching the NullPointerException from getClass() on a null field.
	 * The first call builds the instance, and every later call returns that same one.
	 */
	public static CategoryUtility getInstance () {
		try {
			categoryUtility.getClass();
		} catch (NullPointerException exception) {
			categoryUtility = new CategoryUtility();
		} 
		return categoryUtility;
	}
	
	/**
	 * Falls back to the CAT_GENERAL map when the code has no entry.
	 */
	public Map<Integer, String> getCategory (int categoryFrom, int categoryTo) {
		int code = getCode(categoryFrom, categoryTo);
		return mCatMap.containsKey(code) ? mCatMap.get(code) : mCatMap.get(CAT_GENERAL);
	}
	
	/**
	 * Returns null for an unknown catId under a known code. The absent string is returned only
	 * when the code itself has no map.
	 */
	public String getTitle (int categoryFrom, int categoryTo, int catId) {
		int code = getCode(categoryFrom, categoryTo);
		return mCatMap.containsKey(code) ? mCatMap.get(code).containsKey(catId) ? mCatMap.get(code).get(catId) : null : VocApplication.getContext().getResources().getString(R.string.absent);
	}
	
	/**
	 * The literal keys 100 to 600 must stay equal to the CAT_ constants, because getCode returns
	 * those constants as lookup keys.
	 */
	void init() {
		mCatMap = new HashMap<Integer, Map<Integer, String>>();
		
		Map<Integer, String> map = new HashMap<Integer, String>();
		// This cast requires the application context to be a VocApplication.
		VocEngine engine = ((VocApplication)(VocApplication.getContext())).getEngine();
		List<CategoryDocument> list = engine.getCategoryList();
		for (int i=0; i<list.size(); i++) {
			// Ids and titles are copied into a new map, so later changes to the engine list are
			// not seen. A repeated id keeps the last title.
			map.put(list.get(i).getId(), list.get(i).getTitle());
		}
		mCatMap.put(100, map);
		
		Map<Integer, String> map1 = new HashMap<Integer, String>();
		map1.put(1, VocApplication.getContext().getString(R.string.internal_voc_category_sales));
		map1.put(2, VocApplication.getContext().getString(R.string.internal_voc_category_dev_tech));
		map1.put(3, VocApplication.getContext().getString(R.string.internal_voc_category_quality_service));
		map1.put(4, VocApplication.getContext().getString(R.string.others));
		mCatMap.put(200, map1);
		
		Map<Integer, String> map2 = new HashMap<Integer, String>();
		map2.put(1, VocApplication.getContext().getString(R.string.device_and_accessories));
		map2.put(2, VocApplication.getContext().getString(R.string.apps_and_softwares));
		map2.put(3, VocApplication.getContext().getString(R.string.others));
		mCatMap.put(300, map2);
		
		Map<Integer, String> map3 = new HashMap<Integer, String>();
		map3.put(1, VocApplication.getContext().getString(R.string.battery_performances));
		map3.put(2, VocApplication.getContext().getString(R.string.phone_contact_messages));
		map3.put(3, VocApplication.getContext().getString(R.string.camera_gallery));
		map3.put(4, VocApplication.getContext().getString(R.string.notes_spen));
		map3.put(5, VocApplication.getContext().getString(R.string.cat_settings));
		map3.put(6, VocApplication.getContext().getString(R.string.home_screen_lock_screen));
		map3.put(7, VocApplication.getContext().getString(R.string.quick_panel_status_bar));
		map3.put(8, VocApplication.getContext().getString(R.string.suggest_services_functions));
		map3.put(9, VocApplication.getContext().getString(R.string.applications));
		map3.put(10, VocApplication.getContext().getString(R.string.internet_email));
		map3.put(11, VocApplication.getContext().getString(R.string.music_video));
		map3.put(12, VocApplication.getContext().getString(R.string.recent_app_keyboard));
		map3.put(13, VocApplication.getContext().getString(R.string.accessory));

		mCatMap.put(400, map3);
		
		Map<Integer, String> map4 = new HashMap<Integer, String>();
		map4.put(1, VocApplication.getContext().getString(R.string.retail_voc_menu_outstore_display));
		map4.put(2, VocApplication.getContext().getString(R.string.retail_voc_menu_instore_display));
		map4.put(3, VocApplication.getContext().getString(R.string.retail_voc_menu_product_experience));
		map4.put(4, VocApplication.getContext().getString(R.string.retail_voc_menu_product_maintenance));
		map4.put(5, VocApplication.getContext().getString(R.string.retail_voc_menu_client_service));
		map4.put(6, VocApplication.getContext().getString(R.string.retail_voc_menu_promotion));
		map4.put(7, VocApplication.getContext().getString(R.string.retail_voc_menu_product_proposition));
		map4.put(8, VocApplication.getContext().getString(R.string.retail_voc_menu_others));
		mCatMap.put(500, map4);
		
		Map<Integer, String> map5 = new HashMap<Integer, String>();
		List<BetaCategoryDocument> list2 = engine.getBetaCategoryList();
		for (int i=0; i<list2.size(); i++) {
			// A repeated category id keeps the last name.
			map5.put(list2.get(i).getCategoryId(), list2.get(i).getCategoryName());
		}
		mCatMap.put(600, map5);
	}	

}
