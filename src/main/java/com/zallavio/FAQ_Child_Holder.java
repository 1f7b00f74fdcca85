/*
 * Keeps a child row's answer TextView so a recycled row can reach it through its tag.
 */
package com.zallavio;

import android.widget.TextView;

public class FAQ_Child_Holder
{
	public String text1 = "";

	public TextView textview_1;

	FAQ_Child_Holder(){}

	public String getText1()
	{
		return text1;
	}

	public void setText1(String text1)
	{
		this.text1 = text1;
	}
}
