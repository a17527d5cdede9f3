package game.item.ui;

import game.effects.WeightedMaterials;

/**
 * The extractor's output store. The extractor itself draws items from its stock and adds them.
 */
public final class Storage extends ItemPanel {

	public Storage(String title, int width, int height, WeightedMaterials stock) {
		super(title, width, height);
	}
}
