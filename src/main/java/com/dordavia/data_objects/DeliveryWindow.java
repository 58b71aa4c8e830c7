package com.dordavia.data_objects;

import java.io.Serializable;

/**
 * This class is responsible storing delivery window slot information
 */

public class DeliveryWindow implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Field names stay snake_case because no name mapping is declared.
	 */
	String starts_at, ends_at, expires_at;
	String starts_at_iso, ends_at_iso, expires_at_iso;
	String id;
	private String deliverySlotText;
	private String slotId;
	/**
	 * Local selection state. It starts false and is only changed through setSelected.
	 */
	private boolean isSelected = false;

	public String getStartsAtIso() {
		return starts_at_iso;
	}

	public String getId() {
		return id;
	}

	public String getEndsAtIso() {
		return ends_at_iso;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getDeliverySlotText() {
		return deliverySlotText;
	}

	public String getSlotId() {
		return slotId;
	}
}
