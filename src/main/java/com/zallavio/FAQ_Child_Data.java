package com.zallavio;

/**
 * The answer shown under one FAQ question.
 */
public class FAQ_Child_Data
{
	private String text1 = "";

	public FAQ_Child_Data(String text1)
	{
		this.text1 = text1;
	}

	public String getText1()
	{
		return text1;
	}
}
