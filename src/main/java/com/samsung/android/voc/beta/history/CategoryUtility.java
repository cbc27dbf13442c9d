/*
 * Turns a pair of category numbers plus a category id into a display title for history entries.
 * getCode folds the pair into one of six CAT_ codes, and mCatMap holds an id-to-title map under
 * each code, built once by init when the shared instance is first requested. Two of the inner maps
 * come from the engine's category lists and four from string resources, so getInstance must first
 * run once the application context and its engine are available.
 */
package com.samsung.android.voc.beta.history;

import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.BetaCategoryDocument;
import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryUtility {

	/**
	 * These values serve only as keys of mCatMap in this class and are compared by equality alone.
	 */
	public static final int CAT_OPINION = 300;
	public static final int CAT_OPINION_BETA = 400;
	public static final int CAT_RETAIL_VOC = 500;
	public static final int CAT_GENERAL = 100;
	public static final int CAT_GENERAL_BETA = 600;
	public static final int CAT_INHOUSE = 200;
	
	/**
	 * Shared instance, null until getInstance first runs.
	 */
	private static CategoryUtility categoryUtility;
	
	/**
	 * Outer key is a CAT_ code; each inner map goes from a category id to its title.
	 */
	private Map<Integer, Map<Integer, String>> mCatMap;
	
	private CategoryUtility () {
		// The maps are filled only here, so titles reflect the resources and engine lists as they
		// were at the first getInstance call.
		this.init();
	}
	
	// Maps a category type and its sub type to a key of mCatMap
	private int getCode(int catFrom, int catTo) {
		// Example: (1, 2) gives CAT_OPINION_BETA, (1, 0) gives CAT_OPINION, (2, 2) gives
		// CAT_GENERAL_BETA, and an unlisted type such as 5 falls to CAT_GENERAL.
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
	
	public static CategoryUtility getInstance () {
		// Calling getClass on a null field throws NullPointerException, and catching it is how the
		// first call learns that no instance exists yet.
		try {
			categoryUtility.getClass();
		} catch (NullPointerException exception) {
			// Later calls skip this branch and return the same instance.
			categoryUtility = new CategoryUtility();
		} 
		return categoryUtility;
	}
	
	public Map<Integer, String> getCategory (int categoryFrom, int categoryTo) {
		int code = getCode(categoryFrom, categoryTo);
		// Returns the stored inner map itself, so any change a caller makes to it is seen by later
		// lookups; a code without a map falls back to the CAT_GENERAL map.
		return mCatMap.containsKey(code) ? mCatMap.get(code) : mCatMap.get(CAT_GENERAL);
	}
	
	public String getTitle (int categoryFrom, int categoryTo, int catId) {
		int code = getCode(categoryFrom, categoryTo);
		// Two misses differ: a mapped code with an unknown catId yields null, while a code with no
		// map yields the localized absent string. Example: (4, 0, 9) reaches CAT_INHOUSE, whose
		// ids run 1 to 4, so the result is null.
		return mCatMap.containsKey(code) ? mCatMap.get(code).containsKey(catId) ? mCatMap.get(code).get(catId) : null : VocApplication.getContext().getResources().getString(R.string.absent);
	}
	
	/**
	 * The keys are the CAT_ constants, which getCode returns as lookup keys.
	 */
	void init() {
		mCatMap = new HashMap<Integer, Map<Integer, String>>();
		
		Map<Integer, String> generalMap = new HashMap<Integer, String>();
		// Assumes the application context is a VocApplication; otherwise this cast throws
		// ClassCastException.
		VocEngine engine = ((VocApplication)(VocApplication.getContext())).getEngine();
		List<CategoryDocument> categoryList = engine.getCategoryList();
		for (int i=0; i<categoryList.size(); i++) {
			// Ids and titles are copied into a new generalMap, so later changes to the engine categoryList are
			// not seen. A repeated id keeps the last title.
			generalMap.put(categoryList.get(i).getId(), categoryList.get(i).getTitle());
		}
		mCatMap.put(CAT_GENERAL, generalMap);
		
		// Ids here and in the next two maps are fixed; the inhouse and opinion maps both use
		// R.string.others for their last id.
		Map<Integer, String> inhouseMap = new HashMap<Integer, String>();
		inhouseMap.put(1, VocApplication.getContext().getString(R.string.internal_voc_category_sales));
		inhouseMap.put(2, VocApplication.getContext().getString(R.string.internal_voc_category_dev_tech));
		inhouseMap.put(3, VocApplication.getContext().getString(R.string.internal_voc_category_quality_service));
		inhouseMap.put(4, VocApplication.getContext().getString(R.string.others));
		mCatMap.put(CAT_INHOUSE, inhouseMap);
		
		Map<Integer, String> opinionMap = new HashMap<Integer, String>();
		opinionMap.put(1, VocApplication.getContext().getString(R.string.device_and_accessories));
		opinionMap.put(2, VocApplication.getContext().getString(R.string.apps_and_softwares));
		opinionMap.put(3, VocApplication.getContext().getString(R.string.others));
		mCatMap.put(CAT_OPINION, opinionMap);
		
		Map<Integer, String> opinionBetaMap = new HashMap<Integer, String>();
		opinionBetaMap.put(1, VocApplication.getContext().getString(R.string.battery_performances));
		opinionBetaMap.put(2, VocApplication.getContext().getString(R.string.phone_contact_messages));
		opinionBetaMap.put(3, VocApplication.getContext().getString(R.string.camera_gallery));
		opinionBetaMap.put(4, VocApplication.getContext().getString(R.string.notes_spen));
		opinionBetaMap.put(5, VocApplication.getContext().getString(R.string.cat_settings));
		opinionBetaMap.put(6, VocApplication.getContext().getString(R.string.home_screen_lock_screen));
		opinionBetaMap.put(7, VocApplication.getContext().getString(R.string.quick_panel_status_bar));
		opinionBetaMap.put(8, VocApplication.getContext().getString(R.string.suggest_services_functions));
		opinionBetaMap.put(9, VocApplication.getContext().getString(R.string.applications));
		opinionBetaMap.put(10, VocApplication.getContext().getString(R.string.internet_email));
		opinionBetaMap.put(11, VocApplication.getContext().getString(R.string.music_video));
		opinionBetaMap.put(12, VocApplication.getContext().getString(R.string.recent_app_keyboard));
		opinionBetaMap.put(13, VocApplication.getContext().getString(R.string.accessory));

		mCatMap.put(CAT_OPINION_BETA, opinionBetaMap);
		
		Map<Integer, String> retailVocMap = new HashMap<Integer, String>();
		retailVocMap.put(1, VocApplication.getContext().getString(R.string.retail_voc_menu_outstore_display));
		retailVocMap.put(2, VocApplication.getContext().getString(R.string.retail_voc_menu_instore_display));
		retailVocMap.put(3, VocApplication.getContext().getString(R.string.retail_voc_menu_product_experience));
		retailVocMap.put(4, VocApplication.getContext().getString(R.string.retail_voc_menu_product_maintenance));
		retailVocMap.put(5, VocApplication.getContext().getString(R.string.retail_voc_menu_client_service));
		retailVocMap.put(6, VocApplication.getContext().getString(R.string.retail_voc_menu_promotion));
		retailVocMap.put(7, VocApplication.getContext().getString(R.string.retail_voc_menu_product_proposition));
		retailVocMap.put(8, VocApplication.getContext().getString(R.string.retail_voc_menu_others));
		mCatMap.put(CAT_RETAIL_VOC, retailVocMap);
		
		Map<Integer, String> generalBetaMap = new HashMap<Integer, String>();
		List<BetaCategoryDocument> betaCategoryList = engine.getBetaCategoryList();
		for (int i=0; i<betaCategoryList.size(); i++) {
			// As with generalMap, a repeated category id keeps the last name; an empty engine list
			// leaves this map empty, so every getTitle for (2, 2) returns null.
			generalBetaMap.put(betaCategoryList.get(i).getCategoryId(), betaCategoryList.get(i).getCategoryName());
		}
		mCatMap.put(CAT_GENERAL_BETA, generalBetaMap);
	}	

}
