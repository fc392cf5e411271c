/*
 * Specializes EditImageFragment for foods: newInstance stores the image bytes in the fragment's
 * arguments, and the two overrides supply a Food as the image model and the text shown when there
 * is no image.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.Bundle;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.models.ImageModel;

/**
 * Image page of the food editor.
 */
public final class FoodImageFragment extends EditImageFragment
{
	/**
	 * Android recreates fragments through this empty public constructor, so the bytes must travel
	 * in the arguments rather than in a constructor.
	 */
	public FoodImageFragment()
	{
	}

	public static FoodImageFragment newInstance(byte data[])
	{
		FoodImageFragment fragment = new FoodImageFragment();
		Bundle bundle = new Bundle();
		bundle.putByteArray("edit_image_bytes", data);
		fragment.setArguments(bundle);
		return fragment;
	}

	protected final ImageModel createImageModel()
	{
		return new Food();
	}

	protected final int getEmptyTextResource()
	{
		return R.string.foodimage_empty;
	}
}
