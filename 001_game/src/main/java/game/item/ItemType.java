package game.item;

/**
 * Every item of the game. A recipe is a list of (ingredient, count) pairs, at most four, so it
 * fits the 2 by 2 crafting grid; an empty list means the item cannot be crafted.
 */
public enum ItemType {
	DIRT("Dirt", null),
	GOLD("Gold", null),
	IRON("Iron", null),
	SAND("Sand", null),
	FERTILIZER("Fertilizer", null),
	SEAWEED("Seaweed", null),
	FISH_SMALL("Small fish", null),
	FISH_BIG("Big fish", null),
	POTATO("Potato", null),
	OIL_CAN("Oil can", null),
	GLASS("Glass", null, SAND, 2),
	KNIFE("Knife", null, IRON, 1),
	SPEARGUN("Speargun", null, IRON, 3, SEAWEED, 1),
	SPEAR("Spear", null, IRON, 1),
	NEW("Habitat kit", null, IRON, 5, GLASS, 3),
	FLOOR("Floor", ToolCategory.BUILDING, IRON, 1),
	GLASS_WALL("Glass wall", ToolCategory.BUILDING, GLASS, 1),
	HATCH("Hatch", ToolCategory.BUILDING, IRON, 2),
	LADDER("Ladder", ToolCategory.BUILDING, IRON, 1),
	EXTRACTOR("Extractor", null, IRON, 4, GOLD, 1),
	PLANT_POT("Plant pot", ToolCategory.BUILDING, DIRT, 2, FERTILIZER, 1),
	WORKSHOP_TABLE("Workshop table", ToolCategory.BUILDING, IRON, 2, SAND, 1),
	UNBUILD("Unbuild", ToolCategory.BUILDING),
	BANDAGE("Bandage", null, SEAWEED, 2),
	DIVING_HELMET("Diving helmet", null, GLASS, 2, IRON, 2),
	DIVING_SUIT("Diving suit", null, SEAWEED, 4, IRON, 2, GOLD, 1),
	DIVING_CYLINDER("Diving cylinder", null, IRON, 3, GOLD, 1);

	private String name;
	private ToolCategory category;
	private Object[] recipe;

	private ItemType(String name, ToolCategory category, Object... recipe) {
		this.name = name;
		this.category = category;
		this.recipe = recipe;
	}

	public String getName() {
		return name;
	}

	public ToolCategory category() {
		return category;
	}

	/** A new 2 by 2 grid holding the ingredients. */
	public ItemGrid getRecipe() {
		ItemGrid grid = new ItemGrid(2, 2);
		for (int i = 0; i < recipe.length; i += 2)
			grid.addItem(new ItemStack((ItemType) recipe[i], ((Integer) recipe[i + 1]).intValue()));
		return grid;
	}
}
