/*
 * Holds a set of entry statistics: counts, whole-number percents, bolus totals, carb grams, an A1c
 * value and one BloodGlucose. Nothing here computes a value; each one is filled in through a
 * setter or by direct field access. After the default constructor every number is zero and the
 * BloodGlucose is a fresh object.
 */
package com.lanletix.bgmonitor.models;

/**
 * Holder for the statistics of a set of entries. Setters store values unchecked, with no clamping,
 * unlike the model setters. Fields are protected, so subclasses and package classes can also write
 * them directly, bypassing these setters.
 */
public class CalculationBase {

	// Instance members
	protected int totalCount;
	protected int readingCount;
	/**
	 * Never null after the default constructor, which always creates an object.
	 */
	protected BloodGlucose bloodGlucose;
	protected double a1c;
	protected int inRangeCount;
	/**
	 * The percents are ints, and nothing here derives them from the counts. A caller that changes
	 * a count must also set the matching percent to keep the two consistent.
	 */
	protected int inRangePercent;
	protected int lowCount;
	protected int lowPercent;
	protected int highCount;
	protected int highPercent;
	/**
	 * The bolus total and its bg, carbs and other parts are doubles set separately. Nothing here
	 * checks that the parts add up to the total.
	 */
	protected double bolusTotal;
	protected double bgBolusTotal;
	protected int bgBolusPercent;
	protected double carbsBolusTotal;
	protected int carbsBolusPercent;
	protected double carbsGrams;
	protected double otherBolusTotal;

	protected int otherBolusPercent;

	// Default constructor
	public CalculationBase() {
		// Every field starts at zero so that an unfilled holder shows empty statistics.
		totalCount = 0;
		readingCount = 0;
		bloodGlucose = new BloodGlucose();
		a1c = 0.0;
		inRangeCount = 0;
		inRangePercent = 0;
		lowCount = 0;
		lowPercent = 0;
		highCount = 0;
		highPercent = 0;
		bolusTotal = 0.0;
		bgBolusTotal = 0.0;
		bgBolusPercent = 0;
		carbsBolusTotal = 0.0;
		carbsBolusPercent = 0;
		carbsGrams = 0.0;
		otherBolusTotal = 0.0;
		otherBolusPercent = 0;
	}

	//region Getters and setters -------------------------------------------

	public final void setTotalCount(int totalCount) {
		// totalCount has no getter here and is read only through the field.
		this.totalCount = totalCount;
	}

	/**
	 * The getters return the stored values as they are, with no rounding.
	 */
	public final int getReadingCount() {
		return readingCount;
	}
	public final void setReadingCount(int readingCount) {
		this.readingCount = readingCount;
	}

	public final int getInRangeCount() {
		return inRangeCount;
	}
	public final void setInRangeCount(int inRangeCount) {
		this.inRangeCount = inRangeCount;
	}

	public final int getInRangePercent() {
		return inRangePercent;
	}
	public final void setInRangePercent(int inRangePercent) {
		this.inRangePercent = inRangePercent;
	}

	public final int getLowCount() {
		return lowCount;
	}
	public final void setLowCount(int lowCount) {
		this.lowCount = lowCount;
	}

	public final int getLowPercent() {
		return lowPercent;
	}
	public final void setLowPercent(int lowPercent) {
		this.lowPercent = lowPercent;
	}

	public final int getHighCount() {
		return this.highCount;
	}
	public final void setHighCount(int highCount) {
		this.highCount = highCount;
	}

	public final int getHighPercent() {
		return this.highPercent;
	}
	public final void setHighPercent(int highPercent) {
		this.highPercent = highPercent;
	}

	public final int getBgBolusPercent() {
		return this.bgBolusPercent;
	}
	public final void setBgBolusPercent(int bgBolusPercent) {
		this.bgBolusPercent = bgBolusPercent;
	}

	public final int getCarbsBolusPercent() {
		return this.carbsBolusPercent;
	}
	public final void setCarbsBolusPercent(int carbsBolusPercent) {
		this.carbsBolusPercent = carbsBolusPercent;
	}

	public final double getCarbsGrams() {
		return this.carbsGrams;
	}
	public final void setCarbsGrams(double carbsGrams) {
		this.carbsGrams = carbsGrams;
	}


	/**
	 * Returns the held object itself, so changes made through it change this holder.
	 */
	public final BloodGlucose getBloodGlucose() {
		return bloodGlucose;
	}
	public final void setBloodGlucose(BloodGlucose bloodGlucose) {
		// Stores a copy made by the copy constructor, so later changes to the caller's object
		// don't reach this holder.
		this.bloodGlucose = new BloodGlucose(bloodGlucose);
	}

	public final double getBolusTotal() {
		return this.bolusTotal;
	}
	public final void setBolusTotal(double bolusTotal) {
		this.bolusTotal = bolusTotal;
	}

	public final double getBgBolusTotal() {
		return this.bgBolusTotal;
	}
	public final void setBgBolusTotal(double bgBolusTotal) {
		this.bgBolusTotal = bgBolusTotal;
	}

	public final double getCarbsBolusTotal() {
		return this.carbsBolusTotal;
	}
	public final void setCarbsBolusTotal(double carbsBolusTotal) {
		this.carbsBolusTotal = carbsBolusTotal;
	}

	public final double getA1c() {
		return a1c;
	}
	public final void setA1c(double a1c) {
		// Stored as given, and zero means no value has been set since construction.
		this.a1c = a1c;
	}

	public final double getOtherBolusTotal() {
		return otherBolusTotal;
	}
	public final void setOtherBolusTotal(double otherBolusTotal) {
		this.otherBolusTotal = otherBolusTotal;
	}

	public final int getOtherBolusPercent() {
		return otherBolusPercent;
	}
	public final void setOtherBolusPercent(int otherBolusPercent) {
		this.otherBolusPercent = otherBolusPercent;
	}

	//endregion

 }
