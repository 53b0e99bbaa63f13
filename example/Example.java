import com.synorix.allchemical.Attribute;
import com.synorix.allchemical.Component;
import com.synorix.allchemical.Group;
import com.synorix.allchemical.Layout;
import com.synorix.allchemical.Modifier;
import com.synorix.allchemical.Recipe;
import com.synorix.allchemical.Result;

import java.util.ArrayList;
import java.util.Arrays;

// Registers a few contents and recipes, then asks what two layouts give.
public class Example {

	public static void main(String[] args) {
		Attribute hot = Attribute.add(1, "hot");
		Attribute wet = Attribute.add(2, "wet");
		Group liquids = Group.add(1, "liquids");
		Group minerals = Group.add(2, "minerals");
		Component water = Component.add(1, "water", liquids, wet);
		Component fire = Component.add(2, "fire", null, hot);
		Component salt = Component.add(3, "salt", minerals);
		Component steam = Component.add(4, "steam");
		Component brine = Component.add(5, "brine");

		// anything hot with a liquid that is water gives steam, and the hot thing stays
		Recipe.add("sizeless", new Layout(hot, liquids), new ArrayList<Component>(Arrays.asList(steam)), true,
				Modifier.parseModifiers("iscomponent[(1,0)|water]|preserve[(0,0)]"));
		// salt and water, with nothing else beside them, give brine
		Recipe.add("shapeless", new Layout(salt, water), new ArrayList<Component>(Arrays.asList(brine)), true);

		print(new Layout(fire, water));
		print(new Layout(water, salt));
	}

	private static void print(Layout layout) {
		Result result = Recipe.getResults(layout);
		ArrayList<String> names = new ArrayList<String>();
		for (Component component : result.resultComponents) {
			names.add(component.getName());
		}
		System.out.println(layout + " gives " + names);
	}
}
