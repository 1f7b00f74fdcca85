/*
 * Plain holder for one FAQ row from the database: version, kind (the category FAQ filters on, 1 to
 * 3), language code, question and answer, with getters and setters.
 */
package com.zallavio;

public class FAQ_class
{
	int version;
	int kind;
	String language;
	/**
	 * Question and answer start as empty strings, but the constructor replaces them with whatever
	 * it is given, including null.
	 */
	String question = "";
	String answer = "";

	FAQ_class(int version, int kind, String language, String question, String answer)
	{
		this.version = version;
		this.kind = kind;
		this.language = language;
		this.question = question;
		this.answer = answer;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public int getVersion()
	{
		return version;
	}

	public int getKind()
	{
		return kind;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getQuestion()
	{
		return question;
	}

	public String getAnswer()
	{
		return answer;
	}
}
