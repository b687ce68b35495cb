/*
 * Slices a list of Person into 1-based pages. The constructor stores the page number, page size
 * and list in static fields shared by every instance, so getPagerList reads the values from the
 * last constructor call with arguments.
 */
package com.miverix.gis.util;

import com.miverix.gis.entity.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页
 */
public class PageList {
	// 当前页数
	private static int currentPage;
	// 每页显示行数
	private static int avgRows = 50;
	// 总行数
	public static int totalRows;
	// 总页数
	public int totalPage;
	// 需要分页的总数据
	private static List<Person> list;

	public PageList() {
	}

	public PageList(int currentPage, int avgRows, List<Person> list) {
		PageList.currentPage = currentPage;
		PageList.avgRows = avgRows;
		PageList.list = list;
		totalRows = list.size();
		// Ceiling division: 120 rows at 50 per page gives 119/50+1 = 3 pages. An empty list gives
		// 1 page, and avgRows 0 throws ArithmeticException.
		totalPage = (totalRows - 1) / avgRows + 1;
	}

	/**
	 * 获取分页后的数据
	 * 
	 * @return 分页后的数据
	 */
	public static List<Person> getPagerList() {
		List<Person> newList = new ArrayList<Person>();
		// Page 3 of 120 rows at 50 per page takes indexes 100 to 119 and stops at totalRows; a
		// page past the end yields an empty list.
		for (int i = (currentPage - 1) * avgRows; i < totalRows
				&& i < currentPage * avgRows; i++) {
			newList.add(list.get(i));
		}
		return newList;
	}
}
