package com.lanletix.bgmonitor.models;

/**
 * Holder for calculation settings and results. Setters store values unchecked, with no clamping,
 * unlike the model setters. Fields are protected, so subclasses and package classes can also write
 * them directly, bypassing these setters.
 */
public class CalculationBase {

	// Instance members
	protected int mode;
	protected int itemCount;
	protected BloodGlucose bloodGlucose;
	protected double fatAdjustment;
	protected int glucoseUnits;
	protected int insulinUnits;
	protected int carbUnits;
	protected int exerciseUnits;
	protected int unitsAdjustment;
	protected int correctionFactor;
	protected double carbRatio;
	protected double insulinSensitivity;
	protected int bolusSteps;
	protected double targetGlucose;
	protected int liveCount;
	protected double carbsGrams;
	protected double totalDose;

	protected int selectionState;

	// Default constructor
	public CalculationBase() {
		mode = 0;
		itemCount = 0;
		// Starts with its own BloodGlucose, so the getter returns an object even before any set.
		bloodGlucose = new BloodGlucose();
		fatAdjustment = 0.0;
		glucoseUnits = 0;
		insulinUnits = 0;
		carbUnits = 0;
		exerciseUnits = 0;
		unitsAdjustment = 0;
		correctionFactor = 0;
		carbRatio = 0.0;
		insulinSensitivity = 0.0;
		bolusSteps = 0;
		targetGlucose = 0.0;
		liveCount = 0;
		carbsGrams = 0.0;
		totalDose = 0.0;
		selectionState = 0;
	}

	//region Getters and setters -------------------------------------------

	public final void setMode(int mode) {
		// mode has no getter here and is read only through the field.
		this.mode = mode;
	}

	public final int getItemCount() {
		return itemCount;
	}
	public final void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public final int getGlucoseUnits() {
		return glucoseUnits;
	}
	public final void setGlucoseUnits(int glucoseUnits) {
		this.glucoseUnits = glucoseUnits;
	}

	public final int getInsulinUnits() {
		return insulinUnits;
	}
	public final void setInsulinUnits(int insulinUnits) {
		this.insulinUnits = insulinUnits;
	}

	public final int getCarbUnits() {
		return carbUnits;
	}
	public final void setCarbUnits(int carbUnits) {
		this.carbUnits = carbUnits;
	}

	public final int getExerciseUnits() {
		return exerciseUnits;
	}
	public final void setExerciseUnits(int exerciseUnits) {
		this.exerciseUnits = exerciseUnits;
	}

	public final int getUnitsAdjustment() {
		return this.unitsAdjustment;
	}
	public final void setUnitsAdjustment(int unitsAdjustment) {
		this.unitsAdjustment = unitsAdjustment;
	}

	public final int getCorrectionFactor() {
		return this.correctionFactor;
	}
	public final void setCorrectionFactor(int correctionFactor) {
		this.correctionFactor = correctionFactor;
	}

	public final int getBolusSteps() {
		return this.bolusSteps;
	}
	public final void setBolusSteps(int bolusSteps) {
		this.bolusSteps = bolusSteps;
	}

	public final int getLiveCount() {
		return this.liveCount;
	}
	public final void setLiveCount(int liveCount) {
		this.liveCount = liveCount;
	}

	public final double getCarbsGrams() {
		return this.carbsGrams;
	}
	public final void setCarbsGrams(double carbsGrams) {
		this.carbsGrams = carbsGrams;
	}


	public final BloodGlucose getBloodGlucose() {
		return bloodGlucose;
	}
	public final void setBloodGlucose(BloodGlucose bloodGlucose) {
		// Stores a new BloodGlucose built from the argument rather than the argument itself. The
		// getter hands out the held instance directly, so callers can change it in place.
		this.bloodGlucose = new BloodGlucose(bloodGlucose);
	}

	public final double getCarbRatio() {
		return this.carbRatio;
	}
	public final void setCarbRatio(double carbRatio) {
		this.carbRatio = carbRatio;
	}

	public final double getInsulinSensitivity() {
		return this.insulinSensitivity;
	}
	public final void setInsulinSensitivity(double insulinSensitivity) {
		this.insulinSensitivity = insulinSensitivity;
	}

	public final double getTargetGlucose() {
		return this.targetGlucose;
	}
	public final void setTargetGlucose(double targetGlucose) {
		this.targetGlucose = targetGlucose;
	}

	public final double getFatAdjustment() {
		return fatAdjustment;
	}
	public final void setFatAdjustment(double fatAdjust) {
		// Stored as given, and zero means no adjustment has been set since construction.
		this.fatAdjustment = fatAdjust;
	}

	public final double getTotalDose() {
		return totalDose;
	}
	public final void setTotalDose(double totalDose) {
		this.totalDose = totalDose;
	}

	public final int getSelectionState() {
		return selectionState;
	}
	public final void setSelectionState(int selectionState) {
		this.selectionState = selectionState;
	}

	//endregion

 }
