package com.synorix.allchemical.recipe;

import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Result;

// matches as a sizeless recipe does, but lets no component lie by beside the recipe's contents
public class ShapelessRecipe extends SizelessRecipe {

	@Override
	protected SizelessRecipe create() {
		return new ShapelessRecipe();
	}

	@Override
	public Result getResult(Layout layout, boolean[][] unused) {
		if (layout.getComponentList().size() > this.layout.getContentSize()) return new Result();
		return super.getResult(layout, unused);
	}
}
