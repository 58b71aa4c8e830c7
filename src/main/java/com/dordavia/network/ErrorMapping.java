/*
 * Maps named result states to fixed integer codes via getCode; codes skip values, so from
 * PRICEINCREASED onward ordinal() differs from the code.
 */
package com.dordavia.network;

public enum ErrorMapping
{
	SUCCESS(0),
	FAILURE(1),
	PROMOTIONEXPIRED(2),
	STORECLOSED(3),
	OUTOFSTOCK(4),
	NOORDERCREATED(5),
	ITEMDETELTED(6),
	ADLIMIT(7),
	PROMOTIONNOTAPPLICABLE(8),
	PRICEINCREASED(11),
	PRICEDECREASED(12),
	PASSCODEINVALID(102),
	NOPASSCODEPRESENT(103),
	ENTERPASSCODE(104),
	SESSIONEXPIRED(407),
	ENABLEPAYANDGO(408);

	private int code;

	ErrorMapping(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}
}
