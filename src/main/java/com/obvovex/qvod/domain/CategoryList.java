/*
 * Wraps a list of categories in a single holder object.
 */
package com.obvovex.qvod.domain;

import java.util.List;

public class CategoryList {
	public List<Category> categories;
}
