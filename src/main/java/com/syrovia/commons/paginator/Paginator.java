/*
 * Computes page and page-group numbers for documentSize items shown pageSize to a page, with page
 * links grouped pageGroupSize at a time. Page and group numbers are 1-based and come from ceiling
 * divisions. Every value is recomputed from the four fields on each call. The current page must
 * lie within 1 and the last page, so a document size of 0 leaves no valid current page.
 */
package com.syrovia.commons.paginator;

import java.util.ArrayList;
import java.util.List;

public class Paginator {

	private long _documentSize;

	private long _currentPageIndex;

	private int _pageSize;

	private int _pageGroupSize;

	private Paginator() {
	}

	private Paginator(long documentSize, long currentPageIndex, int pageSize,
		int pageGroupSize) {
		// Order matters: the current-page check calls getLastPageIndex, which needs documentSize
		// and pageSize already set.
		setDocumentSize(documentSize);
		setPageSize(pageSize);
		setPageGroupSize(pageGroupSize);
		setCurrentPageIndex(currentPageIndex);
	}

	public static Paginator getInstance(long totalCount, long currentPageIndex,
		int pageSize, int pageGroupSize) {
		return new Paginator(totalCount, currentPageIndex, pageSize,
			pageGroupSize);
	}

	public void setDocumentSize(long documentSize) {
		if (documentSize < 0) {
			throw new IllegalArgumentException();
		}
		this._documentSize = documentSize;
	}

	public long getDocumentSize() {
		return this._documentSize;
	}

	public void setCurrentPageIndex(long currentPageIndex) {
		if (currentPageIndex <= 0 || currentPageIndex > getLastPageIndex()) {
			throw new IllegalArgumentException();
		}
		this._currentPageIndex = currentPageIndex;
	}

	public long getCurrentPageIndex() {
		return this._currentPageIndex;
	}

	public void setPageSize(int pageSize) {
		if (pageSize <= 0) {
			throw new IllegalArgumentException();
		}
		this._pageSize = pageSize;
	}

	public int getPageSize() {
		return this._pageSize;
	}

	public void setPageGroupSize(int pageGroupSize) {
		if (pageGroupSize <= 0) {
			throw new IllegalArgumentException();
		}
		this._pageGroupSize = pageGroupSize;
	}

	public int getPageGroupSize() {
		return this._pageGroupSize;
	}

	public List<Long> getPageIndexList() {
		List<Long> pageIndexList = new ArrayList<Long>();
		long startPageIndex = getStartPageIndex();
		long endPageIndex = getEndPageIndex();
		while (startPageIndex <= endPageIndex) {
			pageIndexList.add(startPageIndex);
			startPageIndex++;
		}
		return pageIndexList;
	}

	public long getStartPageIndex() {
		// Example: current page 13 with groups of 10 is group 2, so the group starts at page 11.
		return ((getCurrentPageGroupIndex() - 1) * _pageGroupSize) + 1;
	}

	private long getCurrentPageGroupIndex() {
		long currentPageGroup = _currentPageIndex / _pageGroupSize;
		if (_currentPageIndex % _pageGroupSize != 0) {
			currentPageGroup++;
		}
		return currentPageGroup;
	}

	public long getEndPageIndex() {
		// Example: 88 documents, 10 per page, page 3: the group would end at 10, but the last page
		// is 9, so 9 is returned.
		long groupEndPageIndex = getCurrentPageGroupIndex() * _pageGroupSize;
		long lastPageIndex = getLastPageIndex();
		return (groupEndPageIndex < lastPageIndex) ? groupEndPageIndex
			: lastPageIndex;
	}

	private long getLastPageIndex() {
		long pageIndex = _documentSize / _pageSize;
		if (_documentSize % _pageSize != 0) {
			pageIndex++;
		}
		return pageIndex;
	}

	public boolean isLastPageGroup() {
		return getCurrentPageGroupIndex() == getLastPageGroupIndex();
	}

	private long getLastPageGroupIndex() {
		// Ceiling of documentSize over items per group; 200 items at 10 per page and 10 per group
		// give 2 groups, and 201 give 3.
		return (_documentSize % (_pageSize * _pageGroupSize) == 0)
			? _documentSize / (_pageSize * _pageGroupSize)
			: (_documentSize / (_pageSize * _pageGroupSize)) + 1;
	}

	public boolean isFirstPageGroup() {
		return getCurrentPageGroupIndex() == 1;
	}
}
