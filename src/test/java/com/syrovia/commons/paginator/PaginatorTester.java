/*
 * JUnit checks for Paginator's argument validation, page list and first/last group tests. Each
 * case builds a fresh instance through getInstance with 10 items per page and 10 pages per group,
 * so the expected numbers follow from documentSize and the current page alone.
 */
package com.syrovia.commons.paginator;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class PaginatorTester {

	@Test
	public void testGetInstance() {
		Paginator paginator = Paginator.getInstance(100L, 1L, 10, 10);
		Assert.assertTrue(paginator.getDocumentSize() == 100L);
		Assert.assertTrue(paginator.getCurrentPageIndex() == 1L);
		Assert.assertTrue(paginator.getPageSize() == 10);
		Assert.assertTrue(paginator.getPageGroupSize() == 10);
	}

	@Test
	public void testGetInstanceForIllegalDocumentSize() {
		try {
			Paginator.getInstance(-1L, 1L, 10, 10);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testGetInstanceForIllegalCurrentPageNumber() {
		try {
			Paginator.getInstance(100L, 0L, 10, 10);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}

		try {
			// 100 documents at 10 per page give a last page of 10, so page 20 is out of range.
			Paginator.getInstance(100L, 20L, 10, 10);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testGetInstanceForIllegalPageSize() {
		try {
			// Only the first call has to throw; once it does, the second call is never reached.
			Paginator.getInstance(100L, 1L, 0, 10);
			Paginator.getInstance(100L, 1L, -1, 10);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testGetInstanceForIllegalPageGroupSize() {
		try {
			Paginator.getInstance(100L, 1L, 10, 0);
			Paginator.getInstance(100L, 1L, 10, -1);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testGetPageIndexList() {
		Paginator paginator = Paginator.getInstance(100L, 1L, 10, 10);
		List<Long> pageIndexList = paginator.getPageIndexList();
		Assert.assertTrue(pageIndexList.size() == 10);
		Assert.assertEquals(Long.valueOf(2L), pageIndexList.get(1));

		// 88 documents need 9 pages, so the first group holds pages 1 to 9.
		paginator = Paginator.getInstance(88L, 1L, 10, 10);
		pageIndexList = paginator.getPageIndexList();
		Assert.assertTrue(pageIndexList.size() == 9);
		Assert.assertEquals(Long.valueOf(2L), pageIndexList.get(1));
	}

	@Test
	public void testIsLastPageGroup() {
		Assert.assertTrue(Paginator.getInstance(100L, 1L, 10, 10)
				.isLastPageGroup());
		// 200 documents make 20 pages in 2 groups, and page 1 sits in group 1.
		Assert.assertFalse(Paginator.getInstance(200L, 1L, 10, 10)
				.isLastPageGroup());
		// Page 20 falls in group 2, the last one.
		Assert.assertTrue(Paginator.getInstance(200L, 20L, 10, 10)
				.isLastPageGroup());
	}

	@Test
	public void testIsFirstPageGroup() {
		Assert.assertTrue(Paginator.getInstance(100L, 1L, 10, 10)
				.isFirstPageGroup());
		Assert.assertTrue(Paginator.getInstance(200L, 1L, 10, 10)
				.isFirstPageGroup());
		// Page 20 is in group 2, so it is not in the first group.
		Assert.assertFalse(Paginator.getInstance(200L, 20L, 10, 10)
				.isFirstPageGroup());
	}
}
