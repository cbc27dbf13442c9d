/*
 * Holds one category's data: banner and image URLs, an order value, the IDs of its documents, its
 * log types and its nested sub-category documents. Package-private setters and adders fill it in,
 * and the public getters return the live lists themselves, so callers see later changes.
 */
package com.samsung.android.voc.beta.engine;

import com.samsung.android.voc.beta.engine.log.LogType;

import java.util.ArrayList;
import java.util.List;

/** @hide */

public class CategoryDocument extends DocumentBase {
	CategoryDocument(int id) {
		// Every instance is created with the CATEGORY document type.
		super(id, VocEngine.DocumentType.CATEGORY);
	}

	void addLogType(LogType logType) {
		_logTypeList.add(logType);
	}

	void addSubCategoryDocument(CategoryDocument document) {
		_subCategoryDocumentList.add(document);
	}

	public String getBannerUrl() {
		return _bannerUrl;
	}

	public List<Integer> getDocumentIdList() {
		return _documentList;
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public List<LogType> getLogTypeList() {
		return _logTypeList;
	}

	int getOrder() {
		return _order;
	}

	public List<CategoryDocument> getSubCategoryDocumentList() {
		return _subCategoryDocumentList;
	}

	void setBannerUrl(final String value) {
		_bannerUrl = value;
	}

	void setDocumentIdList(final List<Integer> value) {
		// Calling getClass on a null list throws, so null input returns early and keeps the
		// current IDs.
		try {
			value.getClass();
		} catch (NullPointerException e) {
			return;
		}

		// The list field is final, so its contents are cleared and refilled rather than
		// reassigned; earlier IDs never accumulate.
		_documentList.clear();
		_documentList.addAll(value);
	}

	void setImageUrl(final String value) {
		_imageUrl = value;
	}

	void setOrder(final int value) {
		_order = value;
	}

	protected String _bannerUrl;
	protected final List<Integer> _documentList = new ArrayList<Integer>();
	protected String _imageUrl;
	protected final List<LogType> _logTypeList = new ArrayList<LogType>();
	protected int _order;
	protected final List<CategoryDocument> _subCategoryDocumentList = new ArrayList<CategoryDocument>();

	private static final long serialVersionUID = 6120736950493709284L;
}
