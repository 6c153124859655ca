package dev.midator.burmaldaholic.worldgen.logic.blueprint;

/**
 * The kind of facade a building carries.
 */
public enum FacadeKind {

	/**
	 * The constants carry no fields or behaviour of their own.
	 */
	PORTICO,

	DECO_FINS,

	VERANDAH,

	CHALET_BALCONY,

	ICE_COLONNADE
}
