/*
 * A Fresco SimpleDraweeView whose constructors just pass through; setHierarchy is the only
 * behavior it changes.
 */
package com.dallelin.flowercare.view.fresco;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.vegtrug.R;

public class AppDraweeView extends SimpleDraweeView
{
	public AppDraweeView(Context context, GenericDraweeHierarchy hierarchy)
	{
		super(context, hierarchy);
	}

	public AppDraweeView(Context context)
	{
		super(context);
	}

	public AppDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AppDraweeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public AppDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setHierarchy(GenericDraweeHierarchy hierarchy)
	{
		// A non-null hierarchy gets the same mipmap as both placeholder and failure image before
		// the base class stores it; null is passed on unchanged.
		if (hierarchy != null)
		{
			hierarchy.setFailureImage(R.mipmap.img_no_photos);
			hierarchy.setPlaceholderImage(R.mipmap.img_no_photos);
		}
		super.setHierarchy(hierarchy);
	}
}
