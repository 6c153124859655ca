package dev.midator.burmaldaholic.games.slots.v2.logic;

/** The roles a symbol can play in a machine def. */
public enum SymbolRole { PAY, WILD, SCATTER, BONUS, COIN }
