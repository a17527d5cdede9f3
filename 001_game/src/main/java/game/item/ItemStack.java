package game.item;

/**
 * A number of items of one type. amount is the fill level of an oil can (1 is full).
 */
public final class ItemStack {
	private ItemType type;
	private int count;
	private float amount = 0;

	public ItemStack(ItemType type) {
		this(type, 1);
	}

	public ItemStack(ItemType type, int count) {
		this.type = type;
		this.count = count;
	}

	public ItemType getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public void addCount(int value) {
		count += value;
	}

	/** The type's name, with the count when there is more than one. */
	public String getName() {
		if (count > 1)
			return type.getName() + " x" + count;
		return type.getName();
	}

	public float getAmount() {
		return amount;
	}

	public void addAmount(float value) {
		amount += value;
	}
}
